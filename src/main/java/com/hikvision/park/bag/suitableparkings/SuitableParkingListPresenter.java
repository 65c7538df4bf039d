/*
 * Fetches the parks associated with a park id and passes the result's list to the activity's
 * showParks, through BasePresenter's subscribe.
 */
package com.hikvision.park.bag.suitableparkings;

import com.cloud.api.request.ApiRequests;
import com.hikvision.park.common.base.BasePresenter;

public class SuitableParkingListPresenter extends BasePresenter<SuitableParkingListActivity> {

    void loadParks(long parkId) {
        subscribe(ApiRequests.getAssociatedParks(parkId), result -> getView().showParks(result.getList()));
    }
}
