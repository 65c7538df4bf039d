/*
 * Broadcast receiver that, each time it fires, creates a WeChat API instance, logs the event and
 * registers the app id with WeChat again.
 */
package com.hikvision.park.common.third.payment.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hikvision.common.logging.PLog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXAppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        PLog.i("wx app register");
        // 重新注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }
}
