/*
 * Loads the bag list page by page and runs the two-step cancellation for the fragment. Pages of 20
 * are fetched through the data manager and handed to a PageLoader, which tracks the next page and
 * whether more pages exist. Its callback passes the loaded data to showBagList. A cancel first
 * requests a preview, and only a confirmed cancel request leads to a reload from page 1.
 */
package com.hikvision.park.user.bag;

import com.hikvision.park.common.api.bean.BagInfo;
import com.hikvision.park.common.api.bean.request.CancelBagOrderReq;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.util.PageLoader;

import java.util.List;

/**
 * 用户套餐界面管理
 */

public class UserBagListPresenter extends BasePresenter<UserBagListContract.View>
        implements UserBagListContract.Presenter {

    private PageLoader<BagInfo> pageLoader;

    public UserBagListPresenter() {
        pageLoader = new PageLoader<>();
        pageLoader.setCallback(new PageLoader.PageLoadCallback<BagInfo>() {
            @Override
            public void onPageLoaded(int loadFromPage, List<BagInfo> datas) {
                getView().showBagList(datas);
            }

        });

    }

    @Override
    public void cancelBag(final BagInfo bagInfo) {
        subscribe(dataManager.previewBagCancel(bagInfo.getBagId()), preview -> {
            // cancelState is an object that can be null, so null is checked before comparing. Only
            // 1 allows cancelling; null or any other value shows the failure toast.
            if (preview.getCancelState() != null && preview.getCancelState() == 1) {
                getView().showCancelPreview(preview, bagInfo);
            } else {
                getView().showCancelFailed();
            }
        });
    }

    @Override
    public void loadBags(int loadFromPage) {
        subscribe(dataManager.fetchPagedBagRecords(loadFromPage,
                20),
                pageList -> pageLoader.onPageLoaded(pageList));
    }

    @Override
    public void loadMore() {
        // Past the last page the view closes the load-more footer instead of sending another
        // request.
        if (pageLoader.hasMore()) {
            loadBags(pageLoader.getNextPage());
        } else {
            getView().showLoadMoreEnd();
        }
    }

    @Override
    public void cancelBagOrder(Long bagId, Long orderId) {
        CancelBagOrderReq cancelBagReq = new CancelBagOrderReq();
        cancelBagReq.setBagId(bagId);
        cancelBagReq.setOrderId(orderId);
        subscribe(dataManager.cancelBag(cancelBagReq), baseBean -> {
            getView().onCancelSuccess();
            // Fetches the list again from page 1 once the cancel request succeeds.
            loadBags(1);
        });
    }

}
