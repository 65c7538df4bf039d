/*
 * Loads three coupon lists page by page, each with its own PageLoader, and reports to the coupon
 * fragment. A load asks for that helper's next page of 20 coupons with the list's type, and the
 * result goes back to the same helper. The callbacks set in onViewAttached carry the type. They
 * send page 1 to the matching show*List call and later pages to the matching on*LoadMoreComplete
 * call. Load-more calls check hasMore first and otherwise tell the view that the list has ended.
 */
package com.hikvision.park.user.coupon;

import com.cloud.api.request.ApiRequests;
import com.hikvision.park.common.api.bean.Coupon;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.util.PageLoader;

import java.util.List;

public class UserCouponPresenter extends BasePresenter<UserCouponContract.CouponView>
        implements UserCouponContract.CouponPresenter {

    /**
     * These tag the callbacks below. The load methods pass them as the last argument to
     * getCouponList.
     */
    private static final int TYPE_USABLE = 1;
    private static final int TYPE_USED = 2;
    private static final int TYPE_EXPIRED = 3;
    /**
     * Shared by all three lists, so each request asks for 20 coupons.
     */
    private static final Integer PAGE_SIZE = 20;

    /**
     * Separate helpers keep each tab's page position and items apart, so paging one tab leaves the
     * others untouched.
     */
    private PageLoader<Coupon> usableHelper = new PageLoader<>();
    private PageLoader<Coupon> usedHelper = new PageLoader<>();
    private PageLoader<Coupon> expiredHelper = new PageLoader<>();

    @Override
    public void onExpiredLoadMore() {
        // When hasMore is false, load-more becomes an end marker instead of a request.
        if (expiredHelper.hasMore()) {
            loadExpired();
        } else {
            getView().showExpiredLoadMoreEnd();
        }
    }

    @Override
    protected void onViewAttached(UserCouponContract.CouponView view) {
        super.onViewAttached(view);
        // The callbacks call getView(), so they are set once a view is attached; each attach
        // replaces the earlier three.
        usableHelper.setCallback(new CouponListCallback(TYPE_USABLE));
        usedHelper.setCallback(new CouponListCallback(TYPE_USED));
        expiredHelper.setCallback(new CouponListCallback(TYPE_EXPIRED));
    }

    @Override
    public void loadUsable() {
        // The page number comes from the helper rather than a parameter, so the same call serves
        // both tab selection and load-more.
        subscribe(ApiRequests.getCouponList(
                usableHelper.getNextPage(), PAGE_SIZE, TYPE_USABLE), result -> usableHelper.onPageLoaded(result));
    }

    @Override
    public void loadUsed() {
        subscribe(ApiRequests.getCouponList(
                usedHelper.getNextPage(), PAGE_SIZE, TYPE_USED), result -> usedHelper.onPageLoaded(result));
    }

    @Override
    public void loadExpired() {
        subscribe(ApiRequests.getCouponList(
                expiredHelper.getNextPage(), PAGE_SIZE, TYPE_EXPIRED), result -> expiredHelper.onPageLoaded(result));
    }

    @Override
    public void onUsedLoadMore() {
        if (usedHelper.hasMore()) {
            loadUsed();
        } else {
            getView().showUsedLoadMoreEnd();
        }
    }

    @Override
    public void onUsableLoadMore() {
        if (usableHelper.hasMore()) {
            loadUsable();
        } else {
            getView().showUsableLoadMoreEnd();
        }
    }

    /**
     * The class is inner rather than static so that it can call the presenter's getView().
     */
    class CouponListCallback extends PageLoader.PageLoadCallback<Coupon> {

        private int listType;

        /**
         * @see #TYPE_USABLE
         * @see #TYPE_USED
         * @see #TYPE_EXPIRED
         */
        CouponListCallback(int type) {
            this.listType = type;
        }

        @Override
        public void onPageLoaded(int requestPage, List<Coupon> resultListInPage) {
            // A first page builds a new adapter in the fragment, and later pages only redraw it;
            // for example, page 2 of the used list calls onUsedLoadMoreComplete.
            if (requestPage == 1) {
                // A listType outside the three constants matches no case, so the view is not
                // updated.
                switch (listType) {
                    case TYPE_USABLE:
                        getView().showUsableList(resultListInPage);
                        break;
                    case TYPE_USED:
                        getView().showUsedList(resultListInPage);
                        break;
                    case TYPE_EXPIRED:
                        getView().showExpiredList(resultListInPage);
                        break;
                }
            } else {
                switch (listType) {
                    case TYPE_USABLE:
                        getView().onUsableLoadMoreComplete();
                        break;
                    case TYPE_USED:
                        getView().onUsedLoadMoreComplete();
                        break;
                    case TYPE_EXPIRED:
                        getView().onExpiredLoadMoreComplete();
                        break;
                }
            }
        }
    }
}
