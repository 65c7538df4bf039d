/*
 * Holds module on/off switches in a static map that init fills from SharedPreferences and
 * saveConfig writes back. Getters read the map through isEnabled, so a switch never put there
 * counts as on. Setters change memory only, until saveConfig is called. init must run before the
 * getters for saved values to apply, and it resets everything to defaults first, so calling it
 * again discards unsaved changes.
 */
package com.hikvision.park.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.hikvision.common.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能开关：各业务模块是否开放。开关保存在SharedPreferences中，init时读入内存，未保存过的开关为开启。
 * 调试的UI配置页改动内存中的开关，saveConfig写回；没有保存的UI配置类型（UI_CONFIG_TYPE，关闭调试模式时被移除）时，
 * init不读保存的开关，一律用默认值。
 */
public class CouponUtils {

    /**
     * A private preferences file that holds both the UI type and every saved switch.
     */
    private static final String PREFS_NAME = "feature_config";
    private static final String KEY_UI_TYPE = "UI_TYPE";

    private static final String BAG = "BAG";
    private static final String COUPON = "COUPON";
    private static final String INVOICE = "INVOICE";
    private static final String CHARGING = "CHARGING";
    private static final String AUTO_DEDUCTION = "AUTO_DEDUCTION";
    private static final String CF = "CF";
    private static final String SERVICE = "SERVICE";
    private static final String SCREEN_AD = "SCREEN_AD";
    private static final String AD_BANNER = "AD_BANNER";
    private static final String SIGN_IN = "SIGN_IN";
    private static final String BALANCE = "BALANCE";
    private static final String MEMBERSHIP = "MEMBERSHIP";

    /**
     * init reads back only these keys; a switch left out of this array would never be loaded, even
     * if it was saved.
     */
    private static final String[] KEYS = {BAG, COUPON, INVOICE, CHARGING, AUTO_DEDUCTION, CF,
            SERVICE, SCREEN_AD, AD_BANNER, SIGN_IN, BALANCE, MEMBERSHIP};

    /**
     * Only switches that were loaded or explicitly set appear here; an absent key means enabled.
     */
    private static final Map<String, Boolean> flags = new HashMap<>();

    /** 1 路侧，2 仅停车场，3 全部 */
    private static String uiType = "3";

    public static void init(Context context) {
        flags.clear();
        // Resetting first means that when the gate below returns early, no switches from an
        // earlier config survive.
        uiType = "3";
        // Without a saved UI_CONFIG_TYPE entry in SPUtils' store, saved switches are ignored, so
        // every module stays enabled and the UI type stays "3".
        if (!SPUtils.contains(context, "UI_CONFIG_TYPE")) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        uiType = sp.getString(KEY_UI_TYPE, uiType);
        for (String key : KEYS) {
            if (sp.contains(key)) {
                // The true default never applies here, because contains was checked just above.
                flags.put(key, sp.getBoolean(key, true));
            }
        }
    }

    /**
     * @return 是否写入成功
     */
    public static boolean saveConfig(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_UI_TYPE, uiType);
        // Writes only the switches present in the map; keys never set keep whatever value the file
        // already holds.
        for (Map.Entry<String, Boolean> entry : flags.entrySet()) {
            editor.putBoolean(entry.getKey(), entry.getValue());
        }
        // commit writes synchronously and returns false if the write fails.
        return editor.commit();
    }

    private static boolean isEnabled(String key) {
        Boolean enabled = flags.get(key);
        // null means the switch was never loaded or set, which counts as enabled.
        return enabled == null || enabled;
    }

    /**
     * Changes memory only, until saveConfig stores it under KEY_UI_TYPE.
     */
    public static void setUiType(String type) {
        uiType = type;
    }

    public static boolean isBagEnabled() {
        return isEnabled(BAG);
    }

    public static void setBagEnabled(boolean enabled) {
        flags.put(BAG, enabled);
    }

    public static boolean isCouponEnabled() {
        return isEnabled(COUPON);
    }

    public static void setCouponEnabled(boolean enabled) {
        flags.put(COUPON, enabled);
    }

    public static boolean isInvoiceEnabled() {
        return isEnabled(INVOICE);
    }

    public static void setInvoiceEnabled(boolean enabled) {
        flags.put(INVOICE, enabled);
    }

    public static boolean isChargingEnabled() {
        return isEnabled(CHARGING);
    }

    public static void setChargingEnabled(boolean enabled) {
        flags.put(CHARGING, enabled);
    }

    public static boolean isAutoDeductionEnabled() {
        return isEnabled(AUTO_DEDUCTION);
    }

    public static void setAutoDeductionEnabled(boolean enabled) {
        flags.put(AUTO_DEDUCTION, enabled);
    }

    public static boolean isCfEnabled() {
        return isEnabled(CF);
    }

    public static void setCfEnabled(boolean enabled) {
        flags.put(CF, enabled);
    }

    /** 包月账单开票：包月和开票都开放时才有 */
    public static boolean isBagInvoiceEnabled() {
        // For example, with BAG saved as false and INVOICE unset, this returns false even though
        // invoicing on its own is on.
        return isBagEnabled() && isInvoiceEnabled();
    }

    public static boolean isServiceEnabled() {
        return isEnabled(SERVICE);
    }

    public static boolean isScreenAdEnabled() {
        return isEnabled(SCREEN_AD);
    }

    public static boolean isAdBannerEnabled() {
        return isEnabled(AD_BANNER);
    }

    public static boolean isSignInEnabled() {
        return isEnabled(SIGN_IN);
    }

    public static boolean isBalanceEnabled() {
        return isEnabled(BALANCE);
    }

    public static boolean isMembershipEnabled() {
        return isEnabled(MEMBERSHIP);
    }
}
