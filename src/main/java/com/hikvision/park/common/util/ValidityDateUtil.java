/*
 * Computes the last valid day of a period that starts on a yyyy/MM/dd date and returns it
 * formatted by DateUtils.formatDate.
 */
package com.hikvision.park.common.util;

import com.hikvision.common.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ValidityDateUtil {
    public static String getExpireDate(String effectivePeriodStr, int periodNum, int effectiveType) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dtf = new SimpleDateFormat("yyyy/MM/dd"); // 支持的格式
        try {
            calendar.setTime(dtf.parse(effectivePeriodStr));
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparsable start date yields an empty string.
            return "";
        }

        // Type 1 counts each month as 30 days and subtracts one day. For example, 2019/05/07 with
        // 6 months moves 179 days forward to 2019/11/02.
        if (effectiveType == 1) {
            //月要乘30
            calendar.add(Calendar.DAY_OF_MONTH, periodNum * 30 - 1);
        } else {
            // Any other type adds whole years, then steps back one day. For example, 2019/08/31
            // plus 1 year is 2020/08/31, and one day earlier is 2020/08/30.
            calendar.add(Calendar.YEAR, periodNum);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }

        return DateUtils.formatDate(calendar.getTimeInMillis());
    }

    public static void printSampleDates(String[] args) {
        // 生效类型为月数测试
        System.out.print(getExpireDate("2019/05/07", 6, 1));
        System.out.print("\n");
        // 生效类型为年数测试
        System.out.print(getExpireDate("2019/08/31", 1, 2));
    }
}
