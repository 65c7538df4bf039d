/*
 * A modal loading indicator with a spinning image and one text line. It is placed in the centre of
 * the screen, or at the top or bottom. The static factory methods build a dialog, store the
 * message, alignment rule and layout in static fields, and show it. onCreate then reads those
 * static fields to fill the view, so the values from the latest factory call are the ones any
 * dialog created afterwards uses. The animation is started again each time the window focus
 * changes.
 */
package com.hikvision.park.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.park.R;

/**
 * 网络请求加载动画
 */
public class LoadingDialog extends Dialog {
    /**
     * These are static and shared by all instances. showLoadingWithRule sets them before show()
     * triggers onCreate.
     */
    private static int layoutRes;
    private Context context;
    private TextView titleView;
    private static int alignRule = RelativeLayout.CENTER_IN_PARENT;
    private static String message;

    /**
     * Only this constructor stores context, which onWindowFocusChanged uses to load the animation.
     * The two-argument constructor leaves it null.
     */
    public LoadingDialog(Context context) {
        this(context, R.style.LoadingDialog);
        this.context = context;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Only the top and bottom rules replace loading_rl's layout params, and they also centre it
     * horizontally. For CENTER_IN_PARENT or any other value, the layout file's own placement
     * stays.
     */
    private void applyLayoutRule() {
        if (alignRule == RelativeLayout.ALIGN_PARENT_TOP
                || alignRule == RelativeLayout.ALIGN_PARENT_BOTTOM) {
            RelativeLayout loadingRl = findViewById(R.id.loading_rl);
            if (loadingRl != null) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                lp.addRule(alignRule);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                loadingRl.setLayoutParams(lp);
            }
        }
    }
    /**
     * 在屏幕中间显示Loading
     */
    public static LoadingDialog showLoading(Context context, CharSequence message) {
        // Note: 防止外面点击loading界面后消失
        return showLoadingCancelable(context, message, false);
    }

    /**
     * 能否点击屏幕后消失
     */
    public static LoadingDialog showLoadingCancelable(Context context, CharSequence message,
                                                      boolean canCancel) {
        return showLoadingWithRule(context, message, canCancel, RelativeLayout.CENTER_IN_PARENT);
    }

    /**
     * 根据规则在指定位置显示loading
     *
     * @param alignRule 可选值为{@link RelativeLayout#ALIGN_PARENT_TOP},
     * {@link RelativeLayout#CENTER_IN_PARENT},
     * {@link RelativeLayout#ALIGN_PARENT_BOTTOM}
     */
    public static LoadingDialog showLoadingWithRule(Context context, CharSequence message,
                                                    boolean canCancel,
                                                    int alignRule) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        // message must not be null because toString() is called on it. An empty string gives a
        // blank title.
        LoadingDialog.message = message.toString();
        LoadingDialog.alignRule = alignRule;
        // The statics are set before show() because show() runs onCreate, which reads them.
        layoutRes = R.layout.progress_anim_dialog;
        loadingDialog.setCancelable(canCancel);
        // Outside touches never close the dialog, whatever canCancel says. canCancel governs only
        // the back key.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        return loadingDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // layoutRes holds the layout set by the latest factory call. The content is set before
        // super.onCreate.
        setContentView(layoutRes);
        titleView = findViewById(R.id.loading_title);
        titleView.setText(message);
        applyLayoutRule();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs both when focus is gained and when it is lost, and each time starts the
        // animation from the beginning.
        ImageView animCarrier = findViewById(R.id.anim_carrier);
        animCarrier.startAnimation(AnimationUtils
                .loadAnimation(context, R.anim.animation));
    }

    @Override
    public void setTitle(CharSequence title) {
        // titleView exists only after onCreate, so the title can be changed only once the dialog
        // has been shown.
        titleView.setText(title);
    }
}
