package com.hikvision.park.common.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * 应用内对话框的基类，样式、布局和回调由子类自己设置。
 */
public abstract class BaseDialogFragment extends DialogFragment {
}
