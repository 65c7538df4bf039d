/*
 * Implements Payment for WeChat Pay. pay parses the server's JSON pay parameters into WxPayReq
 * with Gson, copies them into an SDK PayReq and sends it. The result comes back later as a local
 * broadcast with action ACTION_PAY_RESULT, which PaymentResultReceiver turns into a Message with
 * what 100 posted to the caller's Handler. The receiver field holds the registration for the
 * current payment. getAvailability reports whether WeChat is installed and supports payment.
 */
package com.hikvision.park.common.third.payment.wxpay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cloud.api.JsonUtils;
import com.hikvision.common.logging.PLog;
import com.hikvision.park.R;
import com.hikvision.park.common.third.payment.Payment;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.google.gson.Gson;

public class WxPayment implements Payment {

    /**
     * PaymentResultReceiver listens for this action, so the sender must use this exact string and
     * put err_code and err_str extras.
     */
    public static final String ACTION_PAY_RESULT = "com.hik.park.wx.pay.result";

    /**
     * Values the err_code extra can carry; PaymentResultReceiver maps them to pay codes.
     */
    public static final int ERR_OK = 0;
    public static final int ERR_COMMON = -1;
    public static final int ERR_USER_CANCEL = -2;
    public static final int ERR_SENT_FAILED = -3;
    public static final int ERR_AUTH_DENIED = -4;
    public static final int ERR_UNSUPPORTED = -5;

    private final IWXAPI wxApi;
    private final Activity activity;
    private PaymentResultReceiver receiver;
    private Handler handler;

    public WxPayment(Activity activity, Handler handler) {
        this.handler = handler;
        this.activity = activity;
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
    }

    @Override
    public void pay(String params) {

        PLog.d("get server pay params:" + params);

        WxPayReq payReq = null;
        Gson gson = JsonUtils.getParser();
        try {
            // Malformed JSON is logged and leaves payReq null, which sends control to the error
            // branch below.
            payReq = gson.fromJson(params, WxPayReq.class);
        } catch (Exception e) {
            PLog.e(e);
        }

        if (payReq != null) {
            IntentFilter filter = new IntentFilter(ACTION_PAY_RESULT);
            // A receiver still waiting from an earlier pay is dropped first.
            if (receiver != null) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
            }
            receiver = new PaymentResultReceiver();
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);

            PayReq request = new PayReq();
            request.appId = payReq.getAppid();
            request.partnerId = payReq.getPartnerid();
            request.prepayId = payReq.getPrepayid();
            request.nonceStr = payReq.getNoncestr();
            request.timeStamp = payReq.getTimestamp();
            request.packageValue = payReq.getPackageStr();
            request.sign = payReq.getSign();

            // When sendReq returns false, the receiver registered above is removed at once.
            if (!wxApi.sendReq(request)) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
            }
        } else {
            PLog.e("WxPay Req is null");
            // A parse failure uses the same message shape as a pay result: what 100, arg1 -1, and
            // a localized error string as obj.
            Message msg = Message.obtain();
            msg.what = 100;
            msg.arg1 = -1;
            msg.obj = activity.getString(R.string.wxpay_req_param_exception);
            handler.sendMessage(msg);
        }
    }

    @Override
    public int getAvailability() {
        // One value is returned when WeChat is missing, another when its supported API level is
        // below the threshold, and a third otherwise.
        if (!wxApi.isWXAppInstalled()) {
            return 768;
        }
        // 低于支持支付的微信SDK版本时不可用
        return wxApi.getWXAppSupportAPI() < 570425345 ? 1024 : 256;
    }

    public class PaymentResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without err_code is treated as -1 (ERR_COMMON).
            int errCode = intent.getIntExtra("err_code", -1);
            String errStr = intent.getStringExtra("err_str");
            PLog.i("wx pay err code : " + errCode + ", err str" + " : " + errStr);
            // 0 becomes 1 and -2 becomes 3; every other code, listed or not, leaves payCode at -1.
            int payCode = -1;
            switch (errCode) {
                case ERR_OK:
                    payCode = 1;
                    break;
                case ERR_USER_CANCEL:
                    payCode = 3;
                    break;
                case ERR_COMMON:
                case ERR_SENT_FAILED:
                case ERR_AUTH_DENIED:
                case ERR_UNSUPPORTED:
                    payCode = -1;
                    break;
                default:
                    break;
            }
            PLog.w("WxPay receive result : " + payCode);
            Message msg = Message.obtain();
            msg.what = 100;
            msg.arg1 = payCode;
            // obj is err_str when it is present, else the numeric code as text, for example "-2"
            // for a cancel that carries no string.
            msg.obj = (TextUtils.isEmpty(errStr)) ? String.valueOf(errCode) : errStr;

            handler.sendMessage(msg);

            // Unregistering after the first result means each registration delivers only one
            // message.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
        }
    }
}
