/*
 * Defines the MVP pair for the nearby parking list: the view receives either a non-empty list or
 * an empty-state call, and the presenter loads by coordinates and converts the current list to and
 * from a JSON string.
 */
package com.hikvision.park.main.common;

import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.base.BaseView;

import java.util.List;

/**
 * 附近停车场列表页mvp约定
 */
public interface NearbyListContract {

    interface View extends BaseView {

        /**
         * 显示停车场列表
         */
        void showParkingList(List<ParkInfo> parkingInfos);

        /**
         * 显示空view
         */
        void showEmptyState();

    }

    interface Presenter {

        /**
         * 加载附近停车场列表
         */
        void loadNearbyParking(double lat, double lng);

        /**
         * 将附近泊车ParkList转成jsonString
         */
        String toJsonString();

        /**
         * 将jsonString转成List
         */
        List<ParkInfo> parseParkingList(String jsonStr);
    }
}
