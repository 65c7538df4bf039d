/*
 * Fetches nearby parks for a search location and hands the resulting list to the result view.
 */
package com.hikvision.park.search.result;

import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.model.SearchLocation;

public class SearchParkingResultPresenter extends BasePresenter<SearchResultContract.SearchResultView>
    implements SearchResultContract.SearchResultPresenter {

    @Override
    protected void attachView(SearchResultContract.SearchResultView view) {
        super.attachView(view);
    }

    /**
     * Queries dataManager with the location's latitude and longitude plus the business type, and
     * passes the response's list to the view's showParkingList.
     */
    @Override
    public void loadParkingList(SearchLocation searchLocation, Integer businessType) {
        subscribe(dataManager.fetchNearbyParksPro(searchLocation.getLatitude(),
            searchLocation.getLongitude(), businessType),
            response -> getView().showParkingList(response.getList()));
    }
}
