/*
 * Collects its content through setters before it is shown and applies it in onCreateView; empty
 * button texts fall back to the cancel and confirm strings. init resets every field, the listener
 * included, so a reused instance starts from the defaults. Both buttons go through
 * onButtonClicked, which dismisses and then reports the choice.
 */
package com.hikvision.park.common.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hikvision.park.R;

/**
 * 确认对话框：标题、提示信息、可选的补充提示和左右两个按钮。
 * 左边按钮回调 false，右边按钮回调 true，随后关闭；返回键和点击外部不会关闭，结果只来自按钮。
 */
public class ConfirmDialog extends BaseDialogFragment {
    /**
     * These fields are read only in onCreateView, so setter calls made after the view exists do
     * not change what is shown.
     */
    private boolean titleVisible;
    private String message;
    private String tip;
    private String negativeText;
    private String positiveText;
    private OnConfirmListener onConfirmListener;

    public ConfirmDialog() {
        setStyle(STYLE_NORMAL, R.style.FullWindowDialog);
        setCancelable(false);
        // Called from the constructor so every new instance starts from the values init sets.
        init();
    }

    /**
     * 恢复默认内容：显示标题，按钮为“取消”“确定”，无信息、无补充提示、无监听。
     */
    public void init() {
        titleVisible = true;
        message = null;
        tip = null;
        negativeText = null;
        positiveText = null;
        onConfirmListener = null;
    }

    public void hideTitle() {
        titleVisible = false;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 信息下方的补充提示（小字），不设置则不显示。
     */
    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * @param negativeText 左边按钮（回调 false）的文字
     * @param positiveText 右边按钮（回调 true）的文字
     */
    public void setButtonText(String negativeText, String positiveText) {
        this.negativeText = negativeText;
        this.positiveText = positiveText;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_confirm, container, false);
        root.findViewById(R.id.title_tv).setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        TextView messageTv = root.findViewById(R.id.message_tv);
        // A null message leaves the text view empty.
        messageTv.setText(message);
        TextView tipTv = root.findViewById(R.id.tip_tv);
        // Both a null tip and an empty tip hide the tip line.
        tipTv.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        tipTv.setText(tip);

        Button negativeBtn = root.findViewById(R.id.negative_btn);
        // A null or empty negativeText falls back to the cancel string. For example,
        // setButtonText(null, "Delete") shows the default cancel label on the left and Delete on
        // the right.
        negativeBtn.setText(TextUtils.isEmpty(negativeText) ? getString(R.string.cancel) : negativeText);
        negativeBtn.setOnClickListener(v -> onButtonClicked(false));
        Button positiveBtn = root.findViewById(R.id.positive_btn);
        positiveBtn.setText(TextUtils.isEmpty(positiveText) ? getString(R.string.confirm) : positiveText);
        positiveBtn.setOnClickListener(v -> onButtonClicked(true));
        return root;
    }

    private void onButtonClicked(boolean confirmed) {
        // Dismissal is requested before the listener runs; with no listener set, the dialog simply
        // closes.
        dismiss();
        if (onConfirmListener != null) {
            onConfirmListener.onConfirm(confirmed);
        }
    }

    public interface OnConfirmListener {
        void onConfirm(boolean confirmed);
    }
}
