/*
 * Loads one park and toggles its collected flag, and both operations share the last loaded
 * ParkInfo. loadParkInfo stores the result before handing it to the view, so isCollected is
 * already correct inside showParkInfo. toggleCollection must only run after a successful load,
 * because it reads that stored park.
 */
package com.hikvision.park.detail;

import com.cloud.api.bean.BaseBean;
import com.cloud.api.request.ApiRequests;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.base.BaseView;
import com.hikvision.park.common.util.AppPrefs;

import io.reactivex.Single;

/**
 * 停车场详情：加载详情，收藏与取消收藏
 */
public class ParkingDetailPresenter extends BasePresenter<ParkingDetailPresenter.DetailView> {

    interface DetailView extends BaseView {

        void showParkInfo(ParkInfo parkInfo);

        void showLoadFailed();

        void showCollected(boolean collected);
    }

    private ParkInfo parkInfo;

    /** The driver's id (0 when logged out) lets the answer tell whether the park is collected. */
    public void loadParkInfo(long parkId) {
        // On failure, handleError runs first and then showLoadFailed. Any park loaded earlier
        // stays stored.
        subscribeWithError(ApiRequests.getParkInfo(parkId, AppPrefs.getDriverId(getContext())), info -> {
            parkInfo = info;
            getView().showParkInfo(info);
        }, error -> {
            handleError(error);
            getView().showLoadFailed();
        });
    }

    public boolean isCollected() {
        // Null-safe: with no park loaded, or a flag that is null or anything but 1, the park
        // counts as not collected.
        return parkInfo != null && Integer.valueOf(1).equals(parkInfo.getIsCollected());
    }

    /** Collects the loaded park, or uncollects it when it is collected. */
    public void toggleCollection() {
        boolean collected = isCollected();
        // The current flag picks the request: a collected park is deleted from the collection,
        // otherwise it is collected.
        Single<BaseBean> request = collected ? ApiRequests.deleteCollection(parkInfo.getParkId())
                : ApiRequests.collectPark(parkInfo.getParkId());
        subscribe(request, result -> {
            // The stored flag flips only in the success callback. For example, flag 1 sends
            // deleteCollection, then becomes 0, and the view gets showCollected(false).
            parkInfo.setIsCollected(collected ? 0 : 1);
            getView().showCollected(!collected);
        });
    }
}
