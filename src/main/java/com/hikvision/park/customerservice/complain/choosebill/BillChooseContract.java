/*
 * Declares the two sides of bill choosing: the presenter loads record pages and more pages, and
 * the view shows the first page, appends later ones or ends loading.
 */
package com.hikvision.park.customerservice.complain.choosebill;

import com.hikvision.park.common.api.bean.ParkRecordInfo;
import com.hikvision.park.common.base.BaseView;

import java.util.List;

public class BillChooseContract {
    interface View extends BaseView {
        void showRecords(List<ParkRecordInfo> records, String pageCursor);

        void showLoadMoreEnd();

        void showRecordsAppended();
    }

    interface Presenter {
        //请求指定页面
        void requestPage(int curPage, int pageNum);

        void loadMore();
    }
}
