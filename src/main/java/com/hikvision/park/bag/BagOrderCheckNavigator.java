/*
 * Runnable that PayCallback posts after a successful payment. It opens BagOrderCheckActivity with
 * the paid order's plate numbers, start and end time and order number packed into a "bundle"
 * extra, then finishes the hosting activity so the create screen does not stay behind it.
 */
package com.hikvision.park.bag;

import android.content.Intent;
import android.os.Bundle;

import com.hikvision.park.bag.checkorder.BagOrderCheckActivity;

class BagOrderCheckNavigator implements Runnable {
    final String orderNo;
    final PayCallback payCallback;

    BagOrderCheckNavigator(PayCallback callback, String number) {
        payCallback=callback;
        orderNo=number;
    }

    @Override
    public void run() {
        Intent intent =
            new Intent(payCallback.fragment.getActivity(), BagOrderCheckActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("plate_num_list",
            payCallback.fragment.plateNumbers(payCallback.plates));
        bundle.putString("start_time", payCallback.startTime);
        bundle.putString("end_name", payCallback.endTime);
        bundle.putString("order_no", orderNo);
        bundle.putBoolean("is_renew", false);
        intent.putExtra("bundle", bundle);
        payCallback.fragment.startActivity(intent);
        payCallback.fragment.activity.finish();
    }
}
