/*
 * Drives the map and favorites screens. A nearby search fills the inherited parkingList, the
 * filter and sort settings derive the marker list from it, and a timer then polls the server for
 * current space counts of the same parks. Subscriptions live in a CompositeDisposable created in
 * onAttach and disposed in detachView, so searches only run between those calls. Filter tags and
 * sort changes recompute markers from the last search without a new request. Each new search first
 * stops the timer and cancels requests still pending.
 */
package com.hikvision.park.main.map;

import android.util.Log;

import com.cloud.api.request.ApiRequests;
import com.hikvision.common.logging.PLog;
import com.hikvision.park.common.api.bean.CollectedParking;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.util.ParkFilter;
import com.hikvision.park.main.common.NearbyListPresenter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 地图、收藏页面对应的Presenter逻辑处理
 * 定时更新车位信息
 */
public class MapPresenter extends NearbyListPresenter<MapContract.View>
        implements MapContract.Presenter {
    /**
     * Period between space-count refreshes: 15 * 1000 = 15000 ms.
     */
    private static final long UPDATE_INTERVAL_MS = 15 * 1000L; // Frequency of updates in millis.
    private final String       TAG            = MapPresenter.class.getSimpleName();
    private       CompositeDisposable            disposable;
    /**
     * Filtered view of parkingList; the same instance is passed to showMarkers and refilled by
     * applyFilters, so the view's reference tracks every change.
     */
    private final ArrayList<ParkInfo> markers     = new ArrayList<>();
    /**
     * Replaced rather than reused when rescheduling, because a cancelled Timer cannot schedule new
     * tasks.
     */
    private Timer refreshTimer = new Timer();
    private int  sortMode      = MapConstants.MODE_ALL;
    /**
     * Set to 1 by applyFilterTags and back to 0 by resetFilters; together with sortMode and
     * sortOrder they are passed to ParkFilter.
     */
    private int  freeSpaceFilter = 0;
    private int  chargingFilter  = 0;
    private int  sortOrder     = 1;
    /**
     * True until the first non-empty search result, so only that result's markers are shown with
     * animation.
     */
    private boolean firstLoad = true;

    @Override
    protected void detachView() {
        // Ends the search and refresh subscriptions before the view is released.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.detachView();
    }

    private void applyFilters() {
        // Replaces the contents of markers with ParkFilter's result for the current mode, filters
        // and order.
        List<ParkInfo> filtered = ParkFilter.filter(parkingList, sortMode, freeSpaceFilter, chargingFilter, sortOrder);
        markers.clear();
        markers.addAll(filtered);
    }

    @Override
    public void resetAndRefresh() {
        resetFilters();
        refreshMarkers();
    }

    private void resetFilters() {
        freeSpaceFilter = 0;
        chargingFilter = 0;
    }


    @Override
    public void loadParkList() {
        // Without a stored token no request is made and the empty state is shown.
        if (!hasStoredToken()) {
            getViewOrNull().showEmpty();
            return;
        }
        // Requested with arguments 1 and 6; a null or empty result shows the no-parks state.
        subscribe(ApiRequests.getCollectionList(1, 6), response -> {
            List<CollectedParking> parks = response.getData();
            if (parks == null || parks.isEmpty()) {
                getView().showNoParks();
            } else {
                getView().showFavorites(parks);
            }
        });
    }

    private void refreshMarkers() {
        // Recomputes markers for the current settings; the view still gets the full parkingList,
        // while the count reports only the filtered markers and passes false because this is not a
        // search result.
        applyFilters();
        getView().updateParks(parkingList);
        getView().onLeftSpacesUpdated();
        getView().updateMarkerCount(markers.size(), false);
    }

    @Override
    public void loadNearbyParking(double lat, double lon) {
        // Before onAttach there is no disposable, so the search is skipped.
        if (disposable == null) {
            return;
        }
        // Disposing cancels earlier search and refresh requests still pending; a disposed
        // CompositeDisposable disposes anything later added to it, so a fresh one replaces it.
        if (disposable.size() > 0) {
            disposable.dispose();
            disposable = new CompositeDisposable();
        }
        Log.d(TAG, "mapNearbySearch: ");
        // The refresh timer stays stopped unless the result is non-empty.
        stopRefresh();

        disposable.add(ApiRequests.searchNearbyParking(String.valueOf(lat), String.valueOf(lon))
                              .subscribe(response -> {

                                  // Both lists are cleared before the result is checked, so a null
                                  // or empty response leaves no stale parks or markers.
                                  parkingList.clear();
                                  markers.clear();

                                  if (response == null || response.getData() == null || response.getData().isEmpty()) {
                                      getView().showEmptyState();
                                  } else {
                                      parkingList.addAll(response.getData());
                                      applyFilters();
                                      getView().showParkList(parkingList);
                                      getView().showMarkers(markers, firstLoad);
                                      // Polling starts after 15000 ms and repeats at that period.
                                      scheduleRefresh(UPDATE_INTERVAL_MS);
                                      firstLoad = false;
                                  }

                                  // Runs for empty and non-empty results alike; with no parks the
                                  // count is 0.
                                  getView().updateMarkerCount(markers.size(), true);

                                  getView().hideProgress();

                              }, error -> {
                              // On failure the lists keep their previous contents and the timer
                              // stays stopped.
                              PLog.e(error);
                              handleError(error);
                              getView().showSearchError();
                          }));
    }

    @Override
    public void stopRefresh() {
        refreshTimer.cancel();
    }

    @Override
    public void scheduleRefresh(long delayMills) {
        // Nothing is scheduled when there are no parks; e.g. scheduleRefresh(0) after a non-empty
        // search polls at once, then every 15000 ms.
        if (!parkingList.isEmpty()) {
            refreshTimer.cancel();
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own background thread, not the main thread.
                    refreshLeftSpaces();
                }
            }, delayMills, UPDATE_INTERVAL_MS);
        }
    }

    /**
     * Get the most current left_park_space_num from server side.
     */
    private void refreshLeftSpaces() {
        // An emptied parkingList stops the timer instead of sending a request with no ids.
        if (!parkingList.isEmpty()) {
            List<Long> ids = collectParkIds(parkingList);
            disposable.add(ApiRequests.getLeftParkingSpaceNum(ids)
                                  .subscribe(response -> {

                                      // Each known park takes online state, space count and
                                      // shortage flag from the first response entry with the same
                                      // id; parks missing from the response keep their old values.
                                      if (!response.getData().isEmpty()) {
                                          List<ParkInfo> parkings = response.getData();
                                          for (ParkInfo parking : parkingList) {
                                              for (ParkInfo item : parkings) {
                                                  if (item.getParkId().equals(parking.getParkId())) {
                                                      parking.setIsOnline(item.getIsOnline());
                                                      parking.setLeftParkSpaceNum(item.getLeftParkSpaceNum());
                                                      parking.setIsShort(item.getIsShort());
                                                      break;
                                                  }
                                              }
                                          }
                                          getView().updateParkList(parkingList);
                                          getView().onLeftSpacesUpdated();
                                      } else {
                                          // An empty response changes nothing and is only logged.
                                          PLog.e("List is empty when getLeftParkingSpaceNum");
                                      }

                                  }, error -> handleError(error)));
        } else {
            stopRefresh();
        }
    }

    /**
     * Ids come out in the same order as the given parks, with duplicates kept.
     */
    private List<Long> collectParkIds(List<ParkInfo> parks) {
        List<Long> ids = new ArrayList<>();
        for (ParkInfo item : parks) {
            ids.add(item.getParkId());
        }
        return ids;
    }

    @Override
    public void applyFilterTags(List<String> filters) {
        // Filters start from zero on each call, so a tag left out of the list turns its filter
        // off.
        resetFilters();
        for (String tag : filters) {
            // Tags are parsed as integers: "2" sets the free-space filter and "3" the charging
            // filter, while any other number, including "0", is ignored. A non-numeric tag makes
            // Integer.valueOf throw NumberFormatException. E.g. ["2", "3"] sets both filters to 1.
            switch (Integer.valueOf(tag)) {
                case MapConstants.MODE_FREE:
                    freeSpaceFilter = 1;
                    break;
                case MapConstants.MODE_CHARGE:
                    chargingFilter = 1;
                    break;
                default:
                    break;
            }
        }
        refreshMarkers();
    }

    @Override
    protected void onAttach(MapContract.View view) {
        super.onAttach(view);
        // Created on each attach, which is what lets loadNearbyParking run.
        disposable = new CompositeDisposable();
    }

    @Override
    public void setSortMode(int mode) {
        // Applies the new mode to the parks already loaded, without a new search.
        this.sortMode = mode;
        refreshMarkers();
    }
}
