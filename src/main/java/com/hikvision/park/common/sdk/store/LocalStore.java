/*
 * Keeps the driver fields both in memory and in their own preferences file; every setter updates
 * the field and writes it through with apply, and reset wipes both. The static methods all go
 * through the single instance, so init or setup must run before any setter or reset touches prefs.
 */
package com.hikvision.park.common.sdk.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前登录司机的本地存储：司机id、编码和token最近一次刷新的时间，保存在独立的SharedPreferences文件中。
 * 应用启动时 getInstance().init 绑定应用上下文，setup 读入已保存的数据；登录成功后重置并写入新司机的数据。
 */
public class LocalStore {

    private static final String PREFS_NAME = "local_store";
    private static final String KEY_DRIVER_ID = "driver_id";
    private static final String KEY_CODE = "code";
    private static final String KEY_TOKEN_REFRESH_TIME = "token_refresh_time";

    private static final LocalStore instance = new LocalStore();

    private SharedPreferences prefs;
    private long driverId;
    private String code = "";
    private long tokenRefreshTime;

    private LocalStore() {
    }

    public static LocalStore getInstance() {
        return instance;
    }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Calls init only while prefs is still unset, so a second setup rereads the saved values
     * without binding again.
     */
    public static void setup(Context context) {
        if (instance.prefs == null) {
            instance.init(context);
        }
        instance.driverId = instance.prefs.getLong(KEY_DRIVER_ID, 0L);
        instance.code = instance.prefs.getString(KEY_CODE, "");
        instance.tokenRefreshTime = instance.prefs.getLong(KEY_TOKEN_REFRESH_TIME, 0L);
    }

    public static void reset() {
        instance.driverId = 0L;
        instance.code = "";
        instance.tokenRefreshTime = 0L;
        // clear() empties the whole file, not just the three keys.
        instance.prefs.edit().clear().apply();
    }

    public static void setDriverId(Long driverId) {
        // A null id is stored as 0, the same value setup reads when nothing was saved.
        instance.driverId = driverId == null ? 0L : driverId;
        instance.prefs.edit().putLong(KEY_DRIVER_ID, instance.driverId).apply();
    }

    public static void setCode(String code) {
        instance.code = code;
        instance.prefs.edit().putString(KEY_CODE, code).apply();
    }

    public static void onTokenRefreshed() {
        instance.tokenRefreshTime = System.currentTimeMillis();
        instance.prefs.edit().putLong(KEY_TOKEN_REFRESH_TIME, instance.tokenRefreshTime).apply();
    }
}
