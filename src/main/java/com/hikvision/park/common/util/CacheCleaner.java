/*
 * A lazily created singleton bound to the application context reads login state, nickname and
 * default plate through AppPrefs. On logout it removes the user's preference keys, resets
 * LocalStore and raises needRefresh. clean deletes everything under the internal and external
 * cache directories but keeps the directories themselves.
 */
package com.hikvision.park.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.common.sdk.store.LocalStore;

import java.io.File;

/**
 * 用户本地数据（登录状态、昵称、默认车牌）的读写与清除，以及应用缓存目录的清理。
 */
public class CacheCleaner {

    /** 为true时"我的"页面从服务器重新获取未读消息数；首次进入和退出登录后置为true */
    public static boolean needRefresh = true;

    private static CacheCleaner instance;

    private final Context context;

    private CacheCleaner(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The method is synchronized so that two first callers cannot build two instances; the context
     * only matters on the first call.
     */
    public static synchronized CacheCleaner getInstance(Context context) {
        if (instance == null) {
            instance = new CacheCleaner(context);
        }
        return instance;
    }

    /** token保存后即为已登录 */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(AppPrefs.getToken(context));
    }

    public String getNickname() {
        return AppPrefs.getNickname(context);
    }

    public void saveNickname(String nickname) {
        AppPrefs.setNickname(context, nickname);
    }

    /** 缓存的默认车牌，没有时返回null */
    public PlateInfo getDefaultPlate() {
        String json = AppPrefs.getPlateInfo(context);
        // The plate is stored as Gson JSON, and an empty string stands for no plate.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, PlateInfo.class);
    }

    /** 传null清除缓存的默认车牌 */
    public void setDefaultPlate(PlateInfo plateInfo) {
        AppPrefs.setPlateInfo(context, plateInfo == null ? "" : new Gson().toJson(plateInfo));
    }

    /**
     * 退出登录：清除token和用户信息
     */
    public void clearUserInfo(Context context) {
        SPUtils.remove(context, "token");
        SPUtils.remove(context, "refreshToken");
        SPUtils.remove(context, "PHONE_NUM");
        SPUtils.remove(context, "NICKNAME");
        SPUtils.remove(context, "DRIVER_ID");
        SPUtils.remove(context, "PLATE_INFO");
        // LocalStore.reset also clears the driver id and code kept outside these keys.
        LocalStore.reset();
        needRefresh = true;
    }

    /**
     * 清除应用缓存目录（内部和外部）下的所有文件
     */
    public void clean() {
        clear(context);
    }

    public void clear(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        // A null directory, such as a missing external cache, or a plain file gives null children
        // and ends the recursion.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children go first because File.delete removes a directory only when it is empty.
            deleteChildren(child);
            child.delete();
        }
    }
}
