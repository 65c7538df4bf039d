/*
 * Trampoline screen opened from a push notification click: onMessage reads the message payload,
 * and handleMessage updates the badge, opens the matching screen and marks the message read. The
 * screen closes once that request succeeds or fails. onCreate hides the system bars, so the screen
 * shows no status or navigation bar while it runs.
 */
package com.hikvision.park.common.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.cloud.api.JsonUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hikvision.common.badge.BadgeUtils;
import com.hikvision.common.logging.PLog;
import com.hikvision.park.common.api.bean.request.MessageReadRequest;
import com.hikvision.park.common.api.bean.response.MessageBean;
import com.hikvision.park.common.network.ParkApi;
import com.hikvision.park.common.util.AppPrefs;
import com.hikvision.park.common.util.MessageIntentFactory;
import com.umeng.message.UmengNotifyClickActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationBusActivity extends UmengNotifyClickActivity {

    private static final String TAG = NotificationBusActivity.class.getSimpleName();

    private void handleExtraMessage() {
        // Reads the activity's own intent rather than the one passed to onMessage; the extra is a
        // JSON string parsed straight into a MessageBean.
        String extra = getIntent().getStringExtra("extra");
        handleMessage(JsonUtils.getInstance().fromJson(extra, MessageBean.class));

    }

    private void handleBodyMessage(Intent intent) {
        String body = intent.getStringExtra("body");
        try {
            JSONObject jsonObject = new JSONObject(body);
            // Expects body shaped {"extra":{"extra":...}}. The inner value is turned into a string
            // and parsed as a MessageBean. A JSONException is logged and the screen closes.
            String extra = ((JSONObject) jsonObject.get("extra")).get("extra").toString();
            handleMessage(JsonUtils.getInstance().fromJson(extra, MessageBean.class));
        } catch (JSONException e) {
            PLog.e(TAG, e);
            finish();
        }
    }

    @SuppressLint("CheckResult")
    private void handleMessage(MessageBean message) {
        // The badge update and the start of the target screen happen before the read request, so
        // neither waits for the network.
        BadgeUtils.updateBadage(this, 1, AppPrefs.getDriverId(this));
        startActivity(MessageIntentFactory.buildMessageIntent(this, message));
        MessageReadRequest request = new MessageReadRequest();
        request.setMessageId(message.getMessageId());
        ParkApi.getInstance(this).markMessagesRead(request)
                .subscribe(result -> {
                    // On success the stored unread count drops by one, for example 3 becomes 2; on
                    // success or failure the trampoline then finishes.
                    AppPrefs.setUnreadMessageCount(this, AppPrefs.getUnreadMessageCount(this) - 1);
                    finish();
                }, throwable -> {
                    PLog.e(throwable);
                    finish();
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        // isFromUm on the activity's intent picks the source: the extra string when true,
        // otherwise the body of the delivered intent.
        if (getIntent().getBooleanExtra("isFromUm", false)) {
            handleExtraMessage();
        } else {
            handleBodyMessage(intent);
        }
    }

}
