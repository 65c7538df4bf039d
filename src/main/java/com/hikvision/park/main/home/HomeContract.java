/*
 * Declares the home screen's view and presenter contracts on top of the shared nearby-list
 * contract. The presenter loads unread message counts and entry and exit park records. The view
 * receives empty, single-record or list renderings of those records.
 */
package com.hikvision.park.main.home;

import com.hikvision.park.common.api.bean.ParkRecordInfo;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.main.common.NearbyListContract;

import java.util.List;

/**
 * 主页面实现的协议
 *
 */
public interface HomeContract {

    /**
     * Android View层面的接口
     *
     */
    interface View extends NearbyListContract.View {

        void showSingleRecord(ParkRecordInfo recordInfo);
        void showUnreadCount(int count);
        void showEntryEmpty();
        void showExitEmpty();
        void showExitRecords(List<ParkRecordInfo> recordInfos);
        void showEntryRecords(List<ParkRecordInfo> recordInfos);
        /**
         * The presenter calls this instead of showEntryRecords when the entry list already held by
         * the view has been refilled in place.
         */
        void notifyRecordsChanged();
    }

    /**
     * Android Presenter层面的接口
     *
     */
    interface Presenter extends NearbyListContract.Presenter {

        List<ParkInfo> getRecommendList();
        void loadUnreadCount();
        void loadParkRecords();
    }
}
