/*
 * Sends a scanned string to the coupon API and, on success, records an analytics event and tells
 * the view to show the coupon toast.
 */
package com.hikvision.park.qrcode;

import android.util.Log;

import com.cloud.api.request.ApiRequests;
import com.hikvision.park.common.analytics.EventTracker;
import com.hikvision.park.common.base.BasePresenter;

public class ScanQRCodePresenter extends BasePresenter<ScanQRCodeContract.View> implements ScanQRCodeContract.Presenter {

    public static final String TAG = "ScanQRCodePresenter";

    @Override
    protected void attachView(ScanQRCodeContract.View view) {
        super.attachView(view);
    }

    @Override
    public void extractCouponQRCode(String qrCode) {
        Log.d(TAG, "extractCouponQRCode: " + qrCode);
        // Only the success path is handled in this lambda; the tracking event is logged before the
        // view is updated.
        subscribe(ApiRequests.getCouponByQRCode(qrCode), r ->{
            EventTracker.trackEvent(getContext(), "scan_type", "\u626b\u7801\u9886\u5238");
            getView().showCouponSuccess();
        });
    }
}
