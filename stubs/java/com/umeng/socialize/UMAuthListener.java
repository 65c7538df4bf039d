package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/*
 * Stand-in for Umeng socialize's third-party sign-in callback. With the stand-in UMShareAPI only
 * onStart and then onCancel are ever called.
 */
public interface UMAuthListener {

    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
