package com.hikvision.common.logging;

import android.util.Log;

/**
 * Static app log over android.util.Log. Calls without a tag use the tag set by initLogger
 * ("PLog" until then); a Throwable is written with its stack trace.
 */
public final class PLog {

    private static volatile String tag = "PLog";

    private PLog() {
    }

    public static void initLogger(String logTag) {
        if (logTag != null && !logTag.isEmpty()) {
            tag = logTag;
        }
    }

    public static void d(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(Throwable t) {
        Log.d(tag, Log.getStackTraceString(t));
    }

    public static void i(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String logTag, String msg) {
        Log.i(logTag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        Log.e(tag, Log.getStackTraceString(t));
    }

    public static void e(String logTag, Throwable t) {
        Log.e(logTag, Log.getStackTraceString(t));
    }
}
