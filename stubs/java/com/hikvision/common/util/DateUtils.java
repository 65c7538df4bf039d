package com.hikvision.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date to text, in the device's time zone.
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * Formats the date with a SimpleDateFormat pattern, e.g. "yyyyMMddHHmm" gives "201905071430".
     */
    public static String dateToFormatStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Milliseconds since the epoch as a day, "yyyy/MM/dd", e.g. "2019/11/02".
     */
    public static String formatDate(long millis) {
        return dateToFormatStr(new Date(millis), "yyyy/MM/dd");
    }
}
