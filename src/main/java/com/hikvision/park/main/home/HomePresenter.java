/*
 * Feeds the home screen with three things: a short recommendation list cut from the inherited
 * parkingList, the unread message count, and entry and exit park records. The entry and exit
 * records come from two independent requests whose results can arrive in either order. Each record
 * response is filtered by record type and kept in entryRecords or exitRecords. Once a list object
 * has been handed to the view it is reused and refilled in place. Later loads can then just notify
 * the view, or switch it to an empty or single-record state.
 */
package com.hikvision.park.main.home;

import com.cloud.api.request.ApiRequests;
import com.hikvision.park.common.api.bean.ParkRecordInfo;
import com.hikvision.park.common.api.bean.AdItem;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.main.common.NearbyListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面对应的Presenter
 */
public class HomePresenter extends NearbyListPresenter<HomeContract.View>
        implements HomeContract.Presenter {

    private final String TAG = HomePresenter.class.getSimpleName();
    /**
     * Size argument passed to both record requests in loadParkRecords.
     */
    private static final int PAGE_SIZE = 1000;
    /**
     * Record type codes, used both as the request's type argument and to filter the returned
     * records by getRecordType().
     */
    private static final int TYPE_ENTRY = 1;
    private static final int TYPE_EXIT = 2;
    private List<ParkRecordInfo> entryRecords;
    private List<ParkRecordInfo> exitRecords;
    public final int maxCount = 3;
    private List<AdItem> mBannerList = null;
    private List<ParkInfo> recommendList = new ArrayList<>();

    /**
     * Returns a new list holding only TYPE_EXIT records, in their original order; a null input
     * yields an empty list, never null.
     */
    private List<ParkRecordInfo> filterExitRecords(List<ParkRecordInfo> parkRecordInfos) {
        List<ParkRecordInfo> resultInfo = new ArrayList<>();
        if (parkRecordInfos != null) {
            for (ParkRecordInfo info : parkRecordInfos) {
                if (info.getRecordType() == TYPE_EXIT) {
                    resultInfo.add(info);
                }
            }
        }
        return resultInfo;
    }

    /**
     * Same as filterExitRecords but keeps TYPE_ENTRY records; e.g. types [1, 2, 1] keep the first
     * and third records.
     */
    private List<ParkRecordInfo> filterEntryRecords(List<ParkRecordInfo> parkRecordInfos) {
        List<ParkRecordInfo> resultInfo = new ArrayList<>();
        if (parkRecordInfos != null) {
            for (ParkRecordInfo info : parkRecordInfos) {
                if (info.getRecordType() == TYPE_ENTRY) {
                    resultInfo.add(info);
                }
            }
        }
        return resultInfo;
    }

    @Override
    public List<ParkInfo> getRecommendList() {
        // Rebuilds and returns the same recommendList instance each call, so a caller holding it
        // sees it change on the next call.
        recommendList.clear();
        int i = 0;
        for (ParkInfo info : parkingList) {
            recommendList.add(info);
            // The post-increment compares the old value: after the third item i was 2, so the loop
            // stops, capping the list at three; e.g. five parks yield the first three, two parks
            // yield both.
            if (i++ >= 2) {
                break;
            }
        }
        return recommendList;
    }

    @Override
    public void loadUnreadCount() {
        subscribeWithLoading(ApiRequests.requestMessageCount(), false, eventUnreadCount -> {
            // The count from the response is passed to the view as is.
            getView().showUnreadCount(eventUnreadCount.getCount());
        });
    }

    @Override
    public void loadParkRecords() {
        // 入场记录
        subscribeWithLoading(ApiRequests.getParkRecordList(1, PAGE_SIZE, TYPE_ENTRY), false,
                             records -> {
                                 List<ParkRecordInfo> recordInfos = records.getData();
                                 // entryRecords stays null until a response has at least two entry
                                 // records; empty or single results are shown directly without
                                 // being stored, so the next response takes this branch again.
                                 if (entryRecords == null) {
                                     List<ParkRecordInfo> newRecordInfos =
                                             filterEntryRecords(recordInfos);
                                     if (newRecordInfos.isEmpty()) {
                                         getView().showEntryEmpty();
                                     }
                                     else if (newRecordInfos.size() == 1) {
                                         getView().showSingleRecord(newRecordInfos.get(0));
                                     }
                                     else {
                                         // From here on the view holds this very list, which the
                                         // else branch refills in place.
                                         entryRecords = newRecordInfos;
                                         getView().showEntryRecords(entryRecords);
                                     }
                                 }
                                 else {
                                     // Refilled rather than replaced, so notifyRecordsChanged
                                     // alone updates the list the view already holds; if it drops
                                     // to zero or one record, the view is switched to the empty or
                                     // single-record state instead.
                                     entryRecords.clear();
                                     List<ParkRecordInfo> newRecordInfos =
                                             filterEntryRecords(recordInfos);
                                     entryRecords.addAll(newRecordInfos);
                                     if (entryRecords.isEmpty()) {
                                         getView().showEntryEmpty();
                                     }
                                     else if (entryRecords.size() == 1) {
                                         getView().showSingleRecord(entryRecords.get(0));
                                     }
                                     else {
                                         getView().notifyRecordsChanged();
                                     }
                                 }
                             });
        // 离场记录
        subscribeWithLoading(ApiRequests.getParkRecordList(1, PAGE_SIZE, TYPE_EXIT), false,
                             records -> {
                                 List<ParkRecordInfo> recordInfos = records.getData();
                                 // On the first exit response an empty result leaves exitRecords
                                 // null and shows nothing, whereas later empty responses call
                                 // showExitEmpty.
                                 if (exitRecords == null) {
                                     List<ParkRecordInfo> newRecordInfos =
                                             filterExitRecords(recordInfos);
                                     if (newRecordInfos.isEmpty()) {
                                         return;
                                     }
                                     exitRecords = newRecordInfos;
                                     getView().showExitRecords(exitRecords);
                                 }
                                 else {
                                     // Refilled in place like entryRecords; showExitRecords is
                                     // still called each time, with the same list object.
                                     exitRecords.clear();
                                     List<ParkRecordInfo> newRecordInfos =
                                             filterExitRecords(recordInfos);
                                     exitRecords.addAll(newRecordInfos);
                                     if (exitRecords.isEmpty()) {
                                         getView().showExitEmpty();
                                     }
                                     else {
                                         getView().showExitRecords(exitRecords);
                                     }
                                 }
                             });
    }
}
