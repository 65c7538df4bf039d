/*
 * A message dialog with an optional title, a body and one button. The texts come from the fragment
 * arguments in onCreate. The button dismisses the dialog and then runs the confirm callback. Any
 * dismissal runs the dismiss callback, whether it came from the button or elsewhere.
 */
package com.hikvision.park.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hikvision.park.R;

public class TipDialog extends BaseDialogFragment {
    public TipDialog() {
        setStyle(STYLE_NORMAL, R.style.FullWindowDialog);
    }

    private String title, content, buttonText;
    private ConfirmCallback confirmCallback;
    private DismissCallback dismissCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments() must be non-null here. A missing key gives a null text.
        title = args.getString("tip_title");
        content = args.getString("tip_content");
        buttonText = args.getString("button_text");
        // After this, the back key and outside touches do not close the dialog.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_tip, container, false);
        TextView titleTv = rootView.findViewById(R.id.title_tv);
        // An empty or missing title hides the title row. An empty or missing button text falls
        // back to the close string.
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }
        TextView contentTv = rootView.findViewById(R.id.content_tv);
        contentTv.setText(content);

        Button closeButton = rootView.findViewById(R.id.close_btn);
        closeButton.setText(TextUtils.isEmpty(buttonText) ?
                getString(R.string.close) : buttonText);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, and only then is the confirm callback run.
                dismiss();
                if (confirmCallback != null) {
                    confirmCallback.onConfirm();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }
    }

    /**
     * This has the same effect as the setCancelable(false) call in onCreate.
     */
    public void disableCancel() {
        setCancelable(false);
    }

    public void setConfirmCallback(ConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public interface DismissCallback {
        void onDismissed();
    }

    public interface ConfirmCallback {
        void onConfirm();
    }
}
