/*
 * Fills a PermissionDeniedDialog with the name of the denied permission, a cancel button, a
 * go-to-settings button and the caller's listener, then shows it; showPermissionDialog only
 * forwards to showPermissionDeniedDialog.
 */
package com.hikvision.park.common.util;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.hikvision.park.R;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.dialog.PermissionDeniedDialog;

/**
 * 权限被拒绝时提示用户去设置里开启。requestCode 即 PermissionUtils.REQUEST_PERMISSIONS 的下标
 * （0 定位、1 电话、2 相机、3 手机状态、4 存储）。listener 收到 true 表示用户选择了“去设置”。
 */
public final class PermissionDialogHelper {

    private PermissionDialogHelper() {
    }

    public static void showPermissionDialog(Context context, PermissionDeniedDialog dialog,
                                            FragmentManager fragmentManager, int requestCode,
                                            ConfirmDialog.OnConfirmListener listener) {
        showPermissionDeniedDialog(context, dialog, fragmentManager, requestCode, listener);
    }

    /**
     * dialog 为 null 时新建一个；传入的对话框已在显示时不再重复显示。
     */
    public static void showPermissionDeniedDialog(Context context, PermissionDeniedDialog dialog,
                                                  FragmentManager fragmentManager, int requestCode,
                                                  ConfirmDialog.OnConfirmListener listener) {
        if (dialog == null) {
            dialog = new PermissionDeniedDialog();
        } else if (dialog.isAdded()) {
            // Returning before the setters also leaves the showing dialog's text and listener
            // untouched.
            return;
        }
        // requestCode indexes the permission_names array directly; a value beyond its length
        // throws ArrayIndexOutOfBoundsException.
        String permissionName = context.getResources().getStringArray(R.array.permission_names)[requestCode];
        dialog.setMessage(context.getString(R.string.permission_denied_format, permissionName));
        dialog.setButtonText(context.getString(R.string.cancel), context.getString(R.string.go_setting));
        dialog.setOnConfirmListener(listener);
        // The dialog is shown with a null tag, so it cannot be found later by findFragmentByTag.
        dialog.show(fragmentManager, null);
    }
}
