package com.hikvision.park.common.dialog;

/**
 * 权限被拒绝后的提示框：说明缺少哪项权限，右边按钮“去设置”回调 true。
 * 内容和按钮由 {@link com.hikvision.park.common.util.PermissionDialogHelper} 设置。
 */
public class PermissionDeniedDialog extends ConfirmDialog {
}
