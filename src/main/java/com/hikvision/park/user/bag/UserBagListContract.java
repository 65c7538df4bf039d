/*
 * Pairs the bag list screen's view callbacks with the presenter actions behind them: paged
 * loading, load-more, and a cancellation that is previewed before it is sent.
 */
package com.hikvision.park.user.bag;

import com.hikvision.park.common.api.bean.BagCancelPreview;
import com.hikvision.park.common.api.bean.BagInfo;
import com.hikvision.park.common.base.BaseView;

import java.util.List;

/**
 * 用户套餐列表契约类
 */

class UserBagListContract {

    interface View extends BaseView {

        void showBagList(List<BagInfo> bagInfos);

        /**
         * Takes the bag as well, so that confirming can send the bag id together with the
         * preview's order id.
         */
        void showCancelPreview(BagCancelPreview preview, BagInfo bagInfo);

        void showCancelFailed();

        void onCancelSuccess();

        void showLoadMoreEnd();

        void showBagNotConfigured();

    }

    interface Presenter {

        void loadBags(int loadFromPage);

        void cancelBag(BagInfo bagInfo);

        void cancelBagOrder(Long bagId, Long orderId);

        void loadMore();

    }

}
