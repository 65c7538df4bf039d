/*
 * Typed getters and setters over SPUtils key-value storage for user and app state. Each getter
 * casts the SPUtils.get result to the type of its default, so every key must be written with the
 * type its getter expects. The token and refresh token are encrypted with KeyStoreUtil on write
 * and decrypted on read. The unread message count is stored under a key that includes the driver
 * id, and getNextNotifyId advances a stored counter.
 */
package com.hikvision.park.common.util;

import android.content.Context;

import com.hikvision.common.util.KeyStoreUtil;
import com.hikvision.common.util.SPUtils;

/**
 * Sp工具类.
 */
public class AppPrefs {

    public static String getPhoneNum(Context context) {
        // Returns an empty string when no phone number is stored.
        return (String) SPUtils.get(context, "PHONE_NUM", "");
    }

    public static void setPhoneNum(Context context, String num) {
        SPUtils.put(context, "PHONE_NUM", num);
    }

    public static String getToken(Context context) {
        // setToken stores it encrypted, so it is decrypted here, as getRefreshToken does.
        String token = (String) SPUtils.get(context, "token", "");
        return KeyStoreUtil.getInstance().decryptString(token, context);
    }

    public static void setToken(Context context, String token) {
        // The stored value is the encrypted form, so it is readable only through getToken.
        token = KeyStoreUtil.getInstance().encryptString(token, context);
        SPUtils.put(context, "token", token);
    }

    public static int getAuthType(Context context){
        // Returns -1 when no auth type has been saved.
        return (int) SPUtils.get(context, "AUTH_TYPE", -1);
    }

    public static void setAuthType(Context context, int authType) {
        SPUtils.put(context, "AUTH_TYPE", authType);
    }

    public static String getRefreshToken(Context context){
        String token = (String) SPUtils.get(context, "refreshToken", "");
        return KeyStoreUtil.getInstance().decryptString(token, context);
    }

    public static void setRefreshToken(Context context, String token) {
        token = KeyStoreUtil.getInstance().encryptString(token, context);
        SPUtils.put(context, "refreshToken", token);
    }

    public static Long getDriverId(Context context) {
        // The default is a Long 0, so the cast succeeds on the first read; setDriverId must also
        // store a Long.
        return (Long) SPUtils.get(context, "DRIVER_ID", 0l);
    }

    public static void setDriverId(Context context, Long driverId) {
        SPUtils.put(context, "DRIVER_ID", driverId);
    }

    /**
     * 获取一个通知id,方便通知可重复弹出
     */
    public static int getNextNotifyId(Context context) {
        // Reads the stored id, or 1000 on first use, stores id + 1 and reads that back. The first
        // call returns 1001 and the next returns 1002.
        int id = (int) SPUtils.get(context, "NOTIFY_ID", 1000);
        setNotifyId(context, id + 1);
        return (int) SPUtils.get(context, "NOTIFY_ID", 0);
    }

    /**
     * 设置下一次通知id,在每次getNextNotifyId执行后会设置
     */
    private static void setNotifyId(Context context, int id) {
        SPUtils.put(context, "NOTIFY_ID", id);
    }

    public static String getNickname(Context context) {
        return (String) SPUtils.get(context, "NICKNAME", "");
    }

    public static void setNickname(Context context, String nickname) {
        SPUtils.put(context, "NICKNAME", nickname);
    }

    public static String getLocateCity(Context context) {
        return (String) SPUtils.get(context, "LOCATE_CITY", "");
    }

    public static void setLocateCity(Context context, String city) {
        SPUtils.put(context, "LOCATE_CITY", city);
    }

    public static String getPlateInfo(Context context) {
        return (String) SPUtils.get(context, "PLATE_INFO", "");
    }

    public static void setPlateInfo(Context context, String plateJson) {
        SPUtils.put(context, "PLATE_INFO", plateJson);
    }

    public static String getDebugMspUrl(Context context) {
        return (String) SPUtils.get(context, "DEBUG_MSP_URL", "");
    }

    public static void setDebugMspUrl(Context context, String mspUrl) {
        SPUtils.put(context, "DEBUG_MSP_URL", mspUrl);
    }

    public static int getUnreadMessageCount(Context context) {
        // The key carries the current driver id, for example UNREAD_MESSAGE_COUNT_42, so each
        // driver keeps a separate count. With no driver saved, the key ends in 0.
        return (int) SPUtils.get(context, "UNREAD_MESSAGE_COUNT_"+getDriverId(context), 0);
    }

    public static void setUnreadMessageCount(Context context, int count) {
        // The key uses the driver id at call time, so this must run after setDriverId for the
        // right driver.
        SPUtils.put(context, "UNREAD_MESSAGE_COUNT_"+getDriverId(context), count);
    }

    public static String getScreenAdJsonData(Context context) {
        return (String) SPUtils.get(context, "SCREEN_AD_JSON_DATA", "");
    }

    public static void setScreenAdJsonData(Context context, String value) {
        SPUtils.put(context, "SCREEN_AD_JSON_DATA", value);
    }

    public static int getScreenAdPlatyIndex(Context context) {
        return (int) SPUtils.get(context, "SCREEN_AD_PLATY_INDEX", 0);
    }

    public static void setScreenAdPlatyIndex(Context context, int value) {
        SPUtils.put(context, "SCREEN_AD_PLATY_INDEX", value);
    }

}
