/*
 * Drives a send-code button through a one-minute countdown. The constructor paints the first state
 * and starts the timer. Each one-second tick keeps the button disabled and shows the seconds left,
 * and onFinish re-enables it with the retry label.
 */
package com.hikvision.park.common.widget;

import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.widget.Button;

import com.hikvision.park.R;

/**
 * 获取验证码按钮的 60 秒倒计时：计时中按钮不可用并显示剩余秒数，结束后恢复为“重新获取”。
 * 界面销毁时要 cancel。
 */
public class VerifyCodeCountdown extends CountDownTimer {

    private static final int SECONDS = 60;

    private final Button button;

    public VerifyCodeCountdown(Button button) {
        super(SECONDS * DateUtils.SECOND_IN_MILLIS, DateUtils.SECOND_IN_MILLIS);
        this.button = button;
        // Calls onTick directly so the button is disabled and shows 60 at once, without waiting
        // for the timer to deliver its first tick.
        onTick(SECONDS * DateUtils.SECOND_IN_MILLIS);
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division rounds down, so 59400 ms left shows 59.
        button.setText(button.getContext().getString(R.string.retry_in_some_time,
                millisUntilFinished / DateUtils.SECOND_IN_MILLIS));
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(R.string.get_verification_code_again);
    }
}
