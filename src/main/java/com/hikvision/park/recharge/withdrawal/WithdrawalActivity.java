/*
 * Takes a withdrawal amount in yuan, converts it to fen and leaves the checks and requests to
 * WithdrawalPresenter, which reports back through these view callbacks. A valid amount leads to a
 * withdrawal request. If the reply carries a phone number, the user asks for an SMS code, waits
 * through a 60-second resend countdown and confirms with the code. If there is no number, the
 * withdrawal is submitted at once.
 */
package com.hikvision.park.recharge.withdrawal;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.WithdrawableInfo;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.common.util.WebPageHelper;

import java.math.BigDecimal;

/**
 * 余额提现：显示可提现金额，输入金额（元）申请提现；服务端返回手机号时，发送验证码并填写后确认提现。
 */
public class WithdrawalActivity extends BaseMvpActivity<WithdrawalPresenter> implements WithdrawalContract.View {

    private TextView withdrawableAmountTv;
    private TextView limitTv;
    private EditText amountEt;
    private View verifyCodeLayout;
    private TextView verifyCodePhoneTv;
    private EditText verifyCodeEt;
    private TextView sendVerifyCodeBtn;
    /**
     * Kept from the last load so the below-minimum toast can show the minimum; it is null until
     * showWithdrawableInfo runs.
     */
    private WithdrawableInfo withdrawableInfo;
    /**
     * The number from onWithdrawalApplied; sending a code before that reply passes null.
     */
    private String phone;
    /**
     * Kept so onDestroy can cancel a running countdown before its ticks reach the views.
     */
    private CountDownTimer countDownTimer;

    @Override
    public WithdrawalPresenter createPresenter() {
        return new WithdrawalPresenter();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_withdrawal);
        setToolbarTitle(getString(R.string.withdrawal));
        withdrawableAmountTv = findViewById(R.id.withdrawable_amount_tv);
        limitTv = findViewById(R.id.withdrawal_limit_tv);
        amountEt = findViewById(R.id.withdrawal_amount_et);
        verifyCodeLayout = findViewById(R.id.verify_code_layout);
        verifyCodePhoneTv = findViewById(R.id.verify_code_phone_tv);
        verifyCodeEt = findViewById(R.id.verify_code_et);
        sendVerifyCodeBtn = findViewById(R.id.send_verify_code_btn);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.apply_withdrawal_btn).setOnClickListener(v -> {
            Integer amount = readAmount();
            // A failed check on a parsed amount shows nothing here; only input that could not be
            // parsed gets the hint toast.
            if (presenter.validateAmount(amount)) {
                presenter.requestWithdrawal();
            } else if (amount == null) {
                showToast(getString(R.string.withdrawal_amount_hint));
            }
        });
        sendVerifyCodeBtn.setOnClickListener(v -> presenter.sendVerifyCode(phone));
        findViewById(R.id.confirm_withdrawal_btn).setOnClickListener(v ->
                presenter.submitWithdrawal(verifyCodeEt.getText().toString().trim()));
        findViewById(R.id.withdrawal_notice_tv).setOnClickListener(v -> WebPageHelper.openWebPage(this, 3));
    }

    @Override
    protected boolean loadData() {
        presenter.loadWithdrawableInfo();
        return false;
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /** 输入的元换成分；空的或超过两位小数的不是金额，为 null */
    private Integer readAmount() {
        try {
            // Moves the decimal point two places, e.g. "12.3" gives 1230 fen; "12.345" gives
            // 1234.5, and an empty entry, non-numeric text or a value beyond int range lands in
            // the catch.
            return new BigDecimal(amountEt.getText().toString().trim()).movePointRight(2).intValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void showWithdrawableInfo(WithdrawableInfo info) {
        withdrawableInfo = info;
        withdrawableAmountTv.setText(getString(R.string.yuan, AmountUtils.fen2yuan(info.getWithdrawableAmount())));
        limitTv.setText(getString(R.string.withdrawal_limit_format,
                AmountUtils.fen2yuan(info.getMinAmount()), AmountUtils.fen2yuan(info.getMaxAmount())));
    }

    @Override
    public void showAmountExceeded() {
        showToast(getString(R.string.withdrawal_amount_exceeded));
    }

    @Override
    public void showAmountBelowMinimum() {
        showToast(getString(R.string.withdrawal_amount_below_minimum_format,
                AmountUtils.fen2yuan(withdrawableInfo.getMinAmount())));
    }

    @Override
    public void onAmountValid() {
    }

    @Override
    public void onWithdrawalApplied(String phone) {
        this.phone = phone;
        // With no number there is no SMS step, so the withdrawal is submitted straight away with a
        // null code.
        if (phone == null || phone.isEmpty()) {
            presenter.submitWithdrawal(null);
            return;
        }
        verifyCodePhoneTv.setText(getString(R.string.withdrawal_code_phone_format, phone));
        // The code entry stays hidden until a phone number comes back.
        verifyCodeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVerifyCodeSent() {
        showToast(getString(R.string.withdrawal_code_sent));
    }

    @Override
    public void startCountDown() {
        // The button stays disabled until the countdown finishes, so no second code can be
        // requested during it.
        sendVerifyCodeBtn.setEnabled(false);
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, e.g. 59400 ms remaining shows 59.
                sendVerifyCodeBtn.setText(getString(R.string.withdrawal_code_countdown_format, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Re-enables sending and restores the original label.
                sendVerifyCodeBtn.setEnabled(true);
                sendVerifyCodeBtn.setText(R.string.withdrawal_send_code);
            }
        }.start();
    }

    @Override
    public void onWithdrawalSubmitted(boolean verifiedBySms) {
        showToast(getString(R.string.withdrawal_submitted));
        // Closes the screen after any successful submit, with or without SMS verification.
        finish();
    }
}
