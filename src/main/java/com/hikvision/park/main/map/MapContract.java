/*
 * Declares the map screen's contracts on top of the shared nearby-list contract. The presenter
 * searches, filters, sorts and periodically refreshes nearby parks, and loads favorites. The view
 * draws markers, lists, counts, and empty or error states.
 */
package com.hikvision.park.main.map;

import com.hikvision.park.common.api.bean.CollectedParking;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.main.common.NearbyListContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Map模块接口
 *
 */
public interface MapContract {

    /**
     * Android View层面接口
     *
     */
    interface View extends NearbyListContract.View {

        /**
         * firstLoad is true when the count follows a nearby search, and false after a filter or
         * sort change.
         */
        void updateMarkerCount(int count, boolean firstLoad);

        void showNoParks();

        void updateParkList(List<ParkInfo> parkList);

        void showSearchError();

        void onLeftSpacesUpdated();

        void showMarkers(ArrayList<ParkInfo> parks, boolean animate);

        void clearMarkers();

        void showFavorites(List<CollectedParking> parks);

        void showParkList(List<ParkInfo> list);

        void updateParks(List<ParkInfo> list);

        void hideProgress();
    }

    /**
     * Android Presenter层面接口
     *
     */
    interface Presenter extends NearbyListContract.Presenter {


        void applyFilterTags(List<String> tags);

        void stopRefresh();

        void loadParkList();

        void resetAndRefresh();

        /**
         * Delay before the first periodic refresh, in milliseconds; later refreshes follow at the
         * presenter's fixed period.
         */
        void scheduleRefresh(long delayMills);

        void setSortMode(int mode);
    }
}
