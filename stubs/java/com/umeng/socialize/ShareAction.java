package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/*
 * Stand-in for Umeng socialize's ShareAction, the share service. It reaches no platform: share()
 * answers as if the user cancelled, onStart at once, then onCancel posted to the main thread.
 * The shared content is accepted and not sent anywhere.
 */
public class ShareAction {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    /**
     * The activity is not kept in this stub; Umeng's ShareAction needs it to open the chosen
     * platform for the share.
     */
    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        UMShareListener listener = callback;
        SHARE_MEDIA target = platform;
        if (listener == null) {
            return;
        }
        listener.onStart(target);
        mainHandler.post(() -> listener.onCancel(target));
    }
}
