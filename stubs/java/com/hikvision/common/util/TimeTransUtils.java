package com.hikvision.common.util;

import android.content.res.Resources;

/**
 * Durations for display.
 */
public class TimeTransUtils {

    private TimeTransUtils() {
    }

    /**
     * Minutes as hours and minutes: 90 gives "1小时30分钟", 120 gives "2小时", 45 gives "45分钟",
     * 0 gives "0分钟". A null count gives "". The unit words are fixed Chinese text, so res is
     * not read.
     */
    public static String transMinToHm(Resources res, Integer minutes) {
        if (minutes == null) {
            return "";
        }
        int hours = minutes / 60;
        int rest = minutes % 60;
        if (hours == 0) {
            return rest + "分钟";
        }
        return rest == 0 ? hours + "小时" : hours + "小时" + rest + "分钟";
    }
}
