/*
 * Base screen for changing account details with an SMS code. The get-code button passes the
 * trimmed phone and isForRegisteredPhone to the presenter, which calls startCountdown once the
 * code is sent. The save button checks that the code has six characters before handing the phone
 * and code to the subclass's save. The presenter reports a finished save through onSaved, which
 * returns RESULT_OK and closes the screen.
 */
package com.hikvision.park.setting.account;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.common.widget.VerifyCodeCountdown;

/**
 * 凭短信验证码修改账号的界面（更换手机号、设置或找回密码）：手机号、验证码（60 秒倒计时）、
 * 新密码（需要时显示）和保存。子类给出验证码发给已注册还是未注册的手机号，以及保存做什么。
 */
public abstract class AccountEditActivity extends BaseMvpActivity<AccountEditPresenter> {

    /**
     * Protected so that subclasses can set hints and read the entered password.
     */
    protected EditText phoneEt;
    protected EditText passwordEt;
    private EditText verificationCodeEt;
    private Button verifyButton;
    private VerifyCodeCountdown countdown;

    /**
     * @return true：验证码只发给已注册的手机号；false：只发给未注册的
     */
    protected abstract boolean isForRegisteredPhone();

    protected abstract void save(String phone, String verificationCode);

    @Override
    public AccountEditPresenter createPresenter() {
        return new AccountEditPresenter();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_edit);
        phoneEt = findViewById(R.id.account_phone_et);
        passwordEt = findViewById(R.id.password_et);
        verificationCodeEt = findViewById(R.id.verification_code_et);
        verifyButton = findViewById(R.id.verification_get_btn);
        verifyButton.setOnClickListener(v -> presenter.sendVerifyCode(getPhone(), isForRegisteredPhone()));
        findViewById(R.id.save_btn).setOnClickListener(v -> {
            String code = verificationCodeEt.getText().toString();
            // Only the length is checked here; any six characters reach save.
            if (code.length() != 6) {
                showToast(getString(R.string.verification_code_hint));
            } else {
                save(getPhone(), code);
            }
        });
    }

    private String getPhone() {
        return phoneEt.getText().toString().trim();
    }

    public void startCountdown() {
        showSuccess(getString(R.string.verification_code_send_success));
        // VerifyCodeCountdown drives the button, and the reference is kept so onDestroy can cancel
        // it.
        countdown = new VerifyCodeCountdown(verifyButton);
    }

    public void onSaved(int messageId) {
        showSuccess(getString(messageId));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no code was ever sent.
        if (countdown != null) {
            countdown.cancel();
        }
    }
}
