/*
 * Loads a bag's details by id and gives the view one list with the park entries first and the
 * bills after them. When there are no bills, a single empty BagBill takes their place.
 */
package com.hikvision.park.user.bag.detail;

import com.cloud.api.bean.BaseBean;
import com.cloud.api.request.ApiRequests;
import com.hikvision.park.common.api.bean.BagBill;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class BagDetailPresenter extends BasePresenter<BagDetailContract.BagDetailView>
        implements BagDetailContract.BagDetailPresenterApi {

    /**
     * Only passes the view up to the base class.
     */
    @Override
    protected void attachView(BagDetailContract.BagDetailView view) {
        super.attachView(view);
    }

    @Override
    public void loadBagDetail(final Long bagId) {
        subscribe(ApiRequests.getBagDetail(bagId), result -> {
            // Parks go in first because the fragment sets titles and dividers from each row's
            // neighbours.
            List<BaseBean> bagDetails = new ArrayList<>(result.getParkInfos());
            if (result.getBagBills() != null && !result.getBagBills().isEmpty()) {
                bagDetails.addAll(result.getBagBills());
            } else {
                // placeholder entry shown when the bag has no bills
                bagDetails.add(new BagBill());
            }
            getView().showBagDetails(bagDetails);
        });
    }
}
