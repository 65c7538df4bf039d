/*
 * Static helpers wrap the Umeng social SDK. initSdk sets the SDK log flag and registers QQ and
 * WeChat app credentials and file-provider authorities. The other methods fetch a platform user's
 * info or delete an authorization through UMShareAPI. Each takes an integer platform code that
 * toShareMedia maps to a SHARE_MEDIA value, and each casts the Context to Activity, so an Activity
 * must be passed.
 */
package com.hikvision.park.common.share;

import android.app.Activity;
import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import hik.common.hi.framework.manager.HiFrameworkApplication;

/**
 * <p> 社会化分享工具类，如微信、qq等.  </p>
 */
public class SocialShareHelper {

    /**
     * Does the same as getPlatformUserInfo: the result arrives through the listener's callbacks,
     * not as a return value.
     */
    public static void getUserInfo(Context context, int platform, UMAuthListener listener) {
        UMShareAPI api = UMShareAPI.get(context);
        api.getPlatformInfo((Activity) context, toShareMedia(platform), listener);
    }

    /**
     * Only code 1 maps to WEIXIN; every other code yields null, and that null is passed straight
     * to the SDK.
     */
    private static SHARE_MEDIA toShareMedia(int platform) {
        SHARE_MEDIA result = null;
        if (platform == 1) {
            result = SHARE_MEDIA.WEIXIN;
        }
        return result;
    }

    /**
     * 获取第三方用户信息
     *
     * @param context 应该为activity context
     */
    public static void getPlatformUserInfo(Context context, int platform, UMAuthListener listener) {
        UMShareAPI api = UMShareAPI.get(context);
        api.getPlatformInfo((Activity) context, toShareMedia(platform), listener);
    }

    /**
     * 初始化。目前仅支持微信和QQ
     */
    public static void initSdk(boolean enableLog) {
        UMConfigure.setLogEnabled(enableLog);

        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // The authority is the app's package name followed by ".fileprovider", and the same value
        // is set for QQ and WeChat.
        PlatformConfig.setQQFileProvider(HiFrameworkApplication.getInstance().getPackageName() + ".fileprovider");
        PlatformConfig.setWeixin("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        PlatformConfig.setWXFileProvider(HiFrameworkApplication.getInstance().getPackageName() + ".fileprovider");
    }

    /**
     * 解除授权
     *
     * @param context  应该为activity context
     * @param platform 目前仅支持微信
     */
    public static void removeAuthorization(Context context, int platform) {
        UMShareAPI.get(context).deleteOauth((Activity) context, toShareMedia(platform), null);
    }

}
