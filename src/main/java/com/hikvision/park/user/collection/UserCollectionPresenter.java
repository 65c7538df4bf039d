/*
 * Keeps the collected-parking list in a PageLoader and drives the list fragment. Pages are
 * requested 20 items at a time and handed to pageHelper. The callback set in the constructor sends
 * page 1 to showList and later pages to onLoadMoreComplete. Clicks, removals and cancellations
 * read or change pageHelper's items by position, then ask the view to redraw.
 */
package com.hikvision.park.user.collection;

import com.cloud.api.request.ApiRequests;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.api.bean.CollectedParking;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.util.PageLoader;

import java.util.List;

public class UserCollectionPresenter extends
        BasePresenter<UserCollectionContract.CollectionView>
        implements UserCollectionContract.CollectionPresenter {

    private final Integer pageSize = 20;
    public final String tag = UserCollectionPresenter.class.getSimpleName();
    private PageLoader<CollectedParking> pageHelper = new PageLoader<>();

    public UserCollectionPresenter() {
        pageHelper.setCallback(new PageLoader.PageLoadCallback<CollectedParking>() {
            @Override
            public void onPageLoaded(int requestPage, List<CollectedParking> resultListInPage) {
                // Page 1 replaces the whole list view; any other page only refreshes the existing
                // adapter.
                if (requestPage == 1) {
                    getView().showList(resultListInPage);
                } else {
                    getView().onLoadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        ParkInfo item = pageHelper.getItems().get(position);
        // 如果停车场已删除提示已删除, 否则打开详情
        if (item.isDeleted()) {
            getView().showParkingDeleted();
        } else {
            getView().navigateToDetail(position, item.getParkId());
        }
    }

    @Override
    public void removeItemAt(int position) {
        // Removal is by index because the position comes back from the detail screen, and the
        // redraw goes through onLoadMoreComplete's notifyDataSetChanged.
        pageHelper.getItems().remove(position);
        getView().onLoadMoreComplete();
    }

    @Override
    public void loadMore() {
        if (pageHelper.hasMore()) {
            loadPage(pageHelper.getNextPage());
        } else {
            getView().showLoadMoreEnd();
        }
    }

    @Override
    public void loadPage(int page) {
        subscribe(ApiRequests.getCollectionList(page, pageSize), result -> pageHelper.onPageLoaded(result));
    }

    @Override
    public void cancelCollection(Integer position) {
        // The item is captured before the request, so the success handler removes that object
        // rather than whatever sits at the position when the request ends.
        CollectedParking collectedParking = pageHelper.getItems().get(position);
        subscribe(ApiRequests.deleteCollection(collectedParking.getParkId()), useless -> {
            pageHelper.getItems().remove(collectedParking);
            getView().onLoadMoreComplete();
            getView().showDeleteSuccess();
        });
    }
}
