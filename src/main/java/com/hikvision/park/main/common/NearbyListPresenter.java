/*
 * Loads nearby parking lots for a coordinate pair, keeps them in a list that subclasses can reach,
 * and tells the view to show either that list or the empty state. The same list can be written out
 * as JSON and read back with Gson.
 */
package com.hikvision.park.main.common;

import com.cloud.api.JsonUtils;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近停车场列表的Presenter
 */
public class NearbyListPresenter<V extends NearbyListContract.View> extends
        BasePresenter<V> implements NearbyListContract.Presenter {

    /**
     * Reused across loads and passed to the view as the same instance, so the view sees the
     * contents replaced on each successful response.
     */
    protected List<ParkInfo> parkingList = new ArrayList<>();

    @Override
    public void loadNearbyParking(double lat, double lng) {
        subscribeWithLoading(dataManager.fetchNearbyParks(String.valueOf(lat),
                String.valueOf(lng)), false, response -> {
            // A null response leaves the previous results in place, so the view is shown the old
            // list again, or the empty state if there was none.
            if (response != null) {
                parkingList.clear();
                parkingList.addAll(response.getList());
            }
            if (parkingList.isEmpty()) {
                getView().showEmptyState();
            } else {
                getView().showParkingList(parkingList);
            }
        });

    }

    @Override
    public String toJsonString() {
        // Serializes the latest loaded list; before any load this is an empty JSON array.
        return JsonUtils.getGson().toJson(parkingList);

    }

    @Override
    public List<ParkInfo> parseParkingList(String jsonStr) {
        // An anonymous TypeToken keeps the generic element type, which a plain List.class would
        // lose, so Gson builds ParkInfo objects rather than maps.
        return JsonUtils.getGson().fromJson(jsonStr, new
                com.google.gson.reflect.TypeToken<List<ParkInfo>>() {
                }.getType());
    }
}
