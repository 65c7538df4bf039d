/*
 * Picks a Payment client for the pay type, checks that its app is usable and hands it the server's
 * pay data. The outcome arrives later as a message on a main-thread Handler and is turned into one
 * of the four result codes. Both the not-installed case and the client's result go through report.
 * report does nothing when no listener is set, so setResultListener must be called before
 * startPayment for the caller to hear anything.
 */
package com.hikvision.park.common.pay.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.hikvision.park.choosepaymethod.ChoosePayMethodFragment;
import com.hikvision.park.common.third.payment.Payment;
import com.hikvision.park.common.third.payment.wxpay.WxPayment;

/**
 * Hands an order's pay data to the payment app of its pay type (3 WeChat; no Alipay client is in
 * this build, so type 2 finds none) and reports the outcome to the ResultListener: 12288 paid,
 * 16384 failed (data: the app's text), 8192 cancelled, 4096 app missing or too old (data: the
 * pay type).
 */
public class PaymentProcessor {

    public static final int RESULT_APP_NOT_INSTALLED = 4096;
    public static final int RESULT_CANCEL = 8192;
    public static final int RESULT_SUCCESS = 12288;
    public static final int RESULT_FAIL = 16384;

    /** Payment.getAvailability: the app can pay. */
    private static final int PAY_USABLE = 256;
    /** The what of the payment app's result message; arg1 1 paid, 3 cancelled, else failed. */
    private static final int MSG_PAY_RESULT = 100;

    private final Activity activity;
    private ResultListener resultListener;
    /**
     * The Handler uses the main looper, so onResult always runs on the UI thread whatever thread
     * the client posts from; messages with any other what are consumed silently.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == MSG_PAY_RESULT) {
            report(msg.arg1 == 1 ? RESULT_SUCCESS : msg.arg1 == 3 ? RESULT_CANCEL : RESULT_FAIL, msg.obj);
        }
        return true;
    });

    public PaymentProcessor(Activity activity) {
        this.activity = activity;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void startPayment(int payType, String payData) {
        Payment payment = payType == ChoosePayMethodFragment.PAY_TYPE_WXPAY ? new WxPayment(activity, handler) : null;
        // An installed but too old app, or any availability other than 256, is reported the same
        // way as a missing one.
        if (payment == null || payment.getAvailability() != PAY_USABLE) {
            report(RESULT_APP_NOT_INSTALLED, payType);
            return;
        }
        payment.pay(payData);
    }

    private void report(int resultCode, Object data) {
        if (resultListener != null) {
            resultListener.onResult(resultCode, data);
        }
    }

    public interface ResultListener {
        void onResult(int resultCode, Object data);
    }
}
