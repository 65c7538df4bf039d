package com.hikvision.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions, addressed by request code: the code is the index of the permission in
 * REQUEST_PERMISSIONS.
 */
public final class PermissionUtils {

    /** Permission asked for under each request code (0 to 4). */
    public static final String[] REQUEST_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /** State passed to the listener: the user refused the permission before. */
    private static final int STATE_DENIED = 1;
    /** State passed to the listener: the permission is granted. */
    private static final int STATE_GRANTED = 2;

    /**
     * Told the state of the permission behind a request code: 1 refused before (the caller may lead
     * the user to the settings), 2 granted.
     */
    public interface OnPermissionStateListener {
        void onPermissionState(int requestCode, int state);
    }

    private PermissionUtils() {
    }

    /**
     * Checks the permission of the request code. Granted: the listener gets 2. Refused before
     * (the system would show a rationale), or no activity to ask from: the listener gets 1.
     * Otherwise the permission is requested from the activity with this request code, and the
     * answer arrives in the activity's onRequestPermissionsResult instead of the listener.
     */
    public static void checkPermissionStatus(Context context, int requestCode,
                                             OnPermissionStateListener listener) {
        String permission = REQUEST_PERMISSIONS[requestCode];
        if (checkSelfPermissionWrapper(context, permission)) {
            listener.onPermissionState(requestCode, STATE_GRANTED);
        } else if (!(context instanceof Activity)
                || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
            listener.onPermissionState(requestCode, STATE_DENIED);
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
        }
    }

    public static boolean checkSelfPermissionWrapper(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
