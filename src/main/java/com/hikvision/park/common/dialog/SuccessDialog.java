/*
 * A dialog showing one prompt line that closes itself three seconds after it is constructed, not
 * after it is shown. The back key and outside touches do not close it. The prompt must be set
 * before the dialog first creates its view, because onCreate copies it into the text view only
 * then.
 */
package com.hikvision.park.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.hikvision.park.R;

/**
 * 成功提示对话框，3秒后自动关闭
 */
public class SuccessDialog extends Dialog {

    private String prompt;
    private TextView promptView;
    private final Handler handler;

    public SuccessDialog(Context context) {
        super(context, R.style.BlankDialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Handler() binds to the constructing thread's looper, so the dialog must be built on a
        // thread that has one. The 3000 ms timer starts here.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3000);
    }

    public void setPromptRes(@StringRes int resId) {
        this.prompt = getContext().getResources().getString(resId);
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_success);
        promptView = findViewById(R.id.prompt_tv);
        promptView.setText(prompt);
    }
}
