/*
 * Declares the view and presenter interfaces for the collected-parking list. The presenter takes
 * clicks, removals and page requests, and answers through the view's show and refresh calls.
 */
package com.hikvision.park.user.collection;

import com.hikvision.park.common.api.bean.CollectedParking;
import com.hikvision.park.common.base.BaseView;

import java.util.List;

public class UserCollectionContract {
    interface CollectionView extends BaseView {
        void showList(List<CollectedParking> list);

        /**
         * The position comes back in the detail screen's result, where removeItemAt uses it.
         */
        void navigateToDetail(int itemPositionInList, Long parkingId);

        void showParkingDeleted();

        void showDeleteSuccess();

        void onLoadMoreComplete();

        void showLoadMoreEnd();
    }

    interface CollectionPresenter {
        //  如果停车场已删除提示已删除，否则打开详情
        void onItemClick(int position);

        void loadPage(int page);

        void removeItemAt(int position);

        void cancelCollection(Integer position);

        void loadMore();
    }
}
