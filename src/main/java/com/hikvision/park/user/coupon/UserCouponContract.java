/*
 * Declares the view and presenter interfaces for three coupon lists: usable, used and expired.
 * Each list has its own first-page, load-more-complete and load-more-end call on the view, and its
 * own load and load-more call on the presenter.
 */
package com.hikvision.park.user.coupon;

import com.hikvision.park.common.api.bean.Coupon;
import com.hikvision.park.common.base.BaseView;

import java.util.List;

public class UserCouponContract {

    interface CouponView extends BaseView {
        void showUsableList(List<Coupon> list);

        void onUsableLoadMoreComplete();

        void showUsableLoadMoreEnd();

        void showUsedList(List<Coupon> list);

        void onUsedLoadMoreComplete();

        void showUsedLoadMoreEnd();

        void showExpiredList(List<Coupon> list);

        void onExpiredLoadMoreComplete();

        void showExpiredLoadMoreEnd();

        /**
         * The select calls pick tabs 0, 1 and 2 in the fragment.
         */
        void selectUsableTab();

        void selectUsedTab();

        void selectExpiredTab();
    }

    interface CouponPresenter {
        void onUsedLoadMore();

        void onUsableLoadMore();

        void onExpiredLoadMore();

        void loadUsable();

        void loadUsed();

        void loadExpired();
    }
}
