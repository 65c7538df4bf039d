package com.hikvision.common.util;

import java.util.regex.Pattern;

/**
 * Input checks.
 */
public class InspectionUtils {

    /** Mainland mobile number: 11 digits, starting 13 to 19. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 8 to 16 visible ASCII characters with at least one letter and one digit. */
    private static final Pattern PASSWORD =
            Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7E]{8,16}$");

    /**
     * Province abbreviation, issuing-office letter, then 5 characters (6 for new-energy plates);
     * the last may be 挂, 学, 警, 港 or 澳. For example 甘A12345 or 京AD12345.
     */
    private static final Pattern PLATE = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{4,5}[A-Z0-9挂学警港澳]$");

    private InspectionUtils() {
    }

    public static boolean isPhoneNum(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isPasswordQualified(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /** Without a separator: "甘A12345" passes, "甘A·12345" does not. */
    public static boolean isVehiclePlateNum(String plateNum) {
        return plateNum != null && PLATE.matcher(plateNum).matches();
    }
}
