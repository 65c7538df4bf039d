/*
 * Pairs the result screen's two interfaces: the presenter loads parks for a location and business
 * type, and the view receives the park list to display.
 */
package com.hikvision.park.search.result;

import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.base.BaseView;
import com.hikvision.park.common.model.SearchLocation;

import java.util.List;

public class SearchResultContract {

    interface SearchResultPresenter {

        void loadParkingList(SearchLocation searchLocation, Integer businessType);
    }

    interface SearchResultView extends BaseView {
        void showParkingList(List<ParkInfo> parkingList);

    }
}
