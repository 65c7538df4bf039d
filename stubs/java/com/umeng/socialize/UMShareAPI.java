package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for Umeng socialize's UMShareAPI, the third-party sign-in service. It reaches no
 * platform. getPlatformInfo for WEIXIN authorizes at once: onStart, then onComplete posted to the
 * main thread with "uid", the WeChat id of this device's user ("wx-" and the device's ANDROID_ID,
 * so one device is always the same WeChat user). Any other request is answered as if the user
 * cancelled: onStart, then onCancel posted. A null listener gets nothing.
 */
public class UMShareAPI {

    /** The SDK's action codes passed back to onCancel. */
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (platform != SHARE_MEDIA.WEIXIN || listener == null) {
            cancelled(platform, ACTION_GET_PROFILE, listener);
            return;
        }
        // Only "uid" is filled in this stub; Umeng's real sign-in result also carries the profile,
        // such as name, iconurl, openid and unionid.
        Map<String, String> info = new HashMap<>();
        info.put("uid", "wx-" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        listener.onStart(platform);
        mainHandler.post(() -> listener.onComplete(platform, ACTION_GET_PROFILE, info));
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        cancelled(platform, ACTION_DELETE, listener);
    }

    /** No platform page is ever opened, so there is no result to pick up. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void cancelled(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        mainHandler.post(() -> listener.onCancel(platform, action));
    }
}
