/*
 * Receives the outcome of a batch bill payment from the pay dialog. Failure and success are both
 * reported to analytics with the pay method, amount and result, while cancelling only shows a
 * toast. On success, DelayedBillCheck runs 200 ms later and uses this callback's fragment, amount
 * and park id to open the order check screen.
 */
package com.hikvision.park.user.park.pay;

import android.os.Handler;

import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.dialog.PayDialog;
import com.hikvision.park.common.analytics.EventTracker;

class PayResultCallback implements PayDialog.PayCallback {

    final ParkingPayListFragment fragment;

    final int amount;

    final long parkId;

    final int payType;

    PayResultCallback(ParkingPayListFragment fragment, int amount, long parkId, int payType) {
        this.fragment = fragment;
        this.amount = amount;
        this.parkId = parkId;
        this.payType = payType;
    }

    private void reportPayResult(boolean success) {
        EventTracker.trackPurchase(fragment.getActivity(),
                "purchase_bill", "\u8d26\u5355\u7f34\u8d39", "\u8d26\u5355\u6279\u91cf\u7f34\u8d39",
                payType, amount, null,
                success);
    }

    @Override
    public void onCancel() {
        ToastUtils.showShortToast(fragment.mContext, R.string.payment_cancel, false);
    }

    @Override
    public void onFailure(int code, String message) {
        reportPayResult(false);
        ToastUtils.showShortToast(fragment.mContext, message, false);
    }

    @Override
    public void onSuccess(String orderNo) {
        reportPayResult(true);
        // The Handler is bound to the calling thread's looper, so the check runs on that thread
        // after a 200 ms delay.
        new Handler().postDelayed(new DelayedBillCheck(this, orderNo), 200);
    }
}
