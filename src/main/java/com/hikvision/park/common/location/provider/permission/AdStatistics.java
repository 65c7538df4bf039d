/*
 * Checks whether location permission is held and reports the outcome through a callback, asking
 * the fragment to request the permissions when neither is held.
 */
package com.hikvision.park.common.location.provider.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * 定位权限检查：按当地广告投放需要定位时使用。
 */
public class AdStatistics {

    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    /**
     * 已有定位权限时回调true；没有时由fragment申请权限并回调false，
     * 用户授权后回到页面（onResume）时再定位。
     */
    public void checkPermission(Context context, Fragment fragment, PermissionCallback callback) {
        // Either permission is enough: the first granted one reports true and stops the loop, so
        // holding coarse location alone still gives true.
        for (String permission : LOCATION_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                callback.onResult(true);
                return;
            }
        }
        // false is reported at once, before the user answers the system prompt.
        fragment.requestPermissions(LOCATION_PERMISSIONS, 1);
        callback.onResult(false);
    }
}
