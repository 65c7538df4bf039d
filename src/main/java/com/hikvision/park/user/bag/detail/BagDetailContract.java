/*
 * Pairs a view that renders a mixed list of bag detail entries with a presenter that loads them by
 * bag id.
 */
package com.hikvision.park.user.bag.detail;

import com.cloud.api.bean.BaseBean;
import com.hikvision.park.common.base.BaseView;

import java.util.List;

public class BagDetailContract {

    interface BagDetailView extends BaseView {

        void showBagDetails(List<BaseBean> bagDetails);
    }

    interface BagDetailPresenterApi {

        void loadBagDetail(Long bagId);
    }
}
