/*
 * Receives the outcome of a bag purchase payment started in BagOrderCreateFragment.navigateToPay.
 * Errors and successes are reported to EventTracker with the pay type, price and package type,
 * while a cancel only shows a toast. On success it waits 200 ms and then runs
 * BagOrderCheckNavigator, which reads the fields kept here to open the order check screen.
 */
package com.hikvision.park.bag;

import android.os.Handler;

import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.analytics.EventTracker;
import com.hikvision.park.common.dialog.PaymentHandler;

import java.util.List;

class PayCallback implements PaymentHandler.PaymentCallback {
    final int payType;
    final int price;
    final int packageType;
    final BagOrderCreateFragment fragment;
    /**
     * Raw list of the selected PlateInfo objects, later turned into plate numbers by
     * fragment.plateNumbers.
     */
    final List plates;
    final String startTime;
    final String endTime;

    /**
     * Argument order is fragment, plates, start time, end time, pay type, amount and package
     * type. The last two are stored as price and packageType.
     */
    PayCallback(BagOrderCreateFragment bagOrderCreateFragment, List plateList, String start, String end,
                int type, int amount, int pkgType) {
        fragment=bagOrderCreateFragment;
        plates=plateList;
        startTime=start;
        endTime=end;
        payType=type;
        price=amount;
        packageType=pkgType;
    }

    private void trackPurchase(boolean success) {
        EventTracker.track(fragment.getActivity(), "purchase_bag", "\u529e\u7406\u5305\u6708",
            "\u5305\u6708", payType, price, packageType, success);
    }

    @Override
    public void onCancel() {
        ToastUtils.showShortToast(fragment.activity, R.string.payment_cancel, false);
    }

    @Override
    public void onError(int code, String msg) {
        trackPurchase(false);
        ToastUtils.showShortToast(fragment.activity, msg, false);
    }

    @Override
    public void onSuccess(String orderNo) {
        trackPurchase(true);
        // new Handler() binds to the looper of the thread that delivers onSuccess, so the
        // navigator runs on that same thread.
        new Handler().postDelayed(new BagOrderCheckNavigator(this, orderNo), 200);
    }
}
