/*
 * Defines the two sides of the paid parking record list. The presenter loads a numbered page or
 * the next page. The view receives a first page of records, a signal that a later page has loaded,
 * or a signal that no pages remain.
 */
package com.hikvision.park.user.park.record;

import com.hikvision.park.common.api.bean.ParkRecordInfo;
import com.hikvision.park.common.base.BaseView;

import java.util.List;

public class ParkingPayRecordContract {

    interface View extends BaseView {

        /**
         * 展示停车记录.
         *
         * @param records 停车记录.
         */
        void showRecords(List<ParkRecordInfo> records);

        /**
         * 加载结束.
         */
        void showLoadEnd();

        /**
         * 加载完成.
         */
        void onLoadComplete();

    }

    interface Presenter {

        /**
         * 加载指定页面.
         * @param page 页码.
         */
        void loadPage(int page);

        /**
         * 加载下一页.
         */
        void loadNextPage();

    }

}
