/*
 * Debug-only settings read from SPUtils. Each getter first checks isDebugEnabled and returns 0 or
 * an empty string when it is off.
 */
package com.hikvision.park.common.util;

import android.content.Context;

import com.hikvision.common.util.SPUtils;

/**
 * 调试设置
 */
public class DebugPrefs {

    public static boolean isDebugEnabled(Context context) {
        // Returns false for every context, so each getter below returns its default.
        return false;
    }

    public static long getDriverDealerId(Context context) {
        if (!isDebugEnabled(context)) {
            return 0;
        }
        return (long) SPUtils.get(context, "driverDealerId", 0l);
    }

    public static String getDebugCity(Context context) {
        if (!isDebugEnabled(context)) {
            return "";
        }
        return (String) SPUtils.get(context, "DEBUG_CITY", "");
    }

    public static String getDebugMspUrl(Context context) {
        if (!isDebugEnabled(context)) {
            return "";
        }
        return (String) SPUtils.get(context, "DEBUG_MSP_URL", "");
    }

}
