/*
 * Calls CacheCleaner in order: clearUserInfo drops the login first, then clear removes the rest of
 * the cached data.
 */
package com.hikvision.park.setting.debug;

import android.content.Context;

import com.hikvision.park.common.util.CacheCleaner;

/**
 * 调试设置保存前调用：换了服务器、运营商或城市后，原来的登录和缓存都不再有效，先退出登录并清除缓存。
 */
public class DebugSettingHelper {

    public static void onSettingSaved(Context context) {
        CacheCleaner cacheCleaner = CacheCleaner.getInstance(context);
        cacheCleaner.clearUserInfo(context);
        cacheCleaner.clear(context);
    }
}
