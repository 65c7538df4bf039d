/*
 * Collects a phone number plus either an SMS code or a password, checks them locally and hands
 * them to LoginPresenter, which answers through the LoginContract.View methods below. Two flags
 * choose the path in login(): passwordMode switches the visible fields, and bindingPhone sends the
 * SMS code to the binding call once the presenter reports a first WeChat authorization. A
 * VerifyCodeCountdown is created when the presenter confirms a send and is cancelled in onDestroy.
 */
package com.hikvision.park.loginregister.login;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.hikvision.common.util.InspectionUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.widget.VerifyCodeCountdown;
import com.hikvision.park.loginregister.register.RegisterActivity;
import com.hikvision.park.loginregister.retrieve.RetrievePasswordActivity;
import com.hikvision.park.user.vehicle.binding.PlateBindingActivity;

/**
 * 登录：手机号 + 短信验证码（未注册的手机号先注册），手机号 + 密码（失败后需图形验证码），
 * 微信登录（首次授权先绑定手机号）。登录成功后返回 RESULT_OK 并关闭，首次登录先打开车牌绑定。
 * 可带 "phone" 预填手机号。
 */
public class LoginActivity extends BaseMvpActivity<LoginPresenter> implements LoginContract.View {

    /**
     * Request code for RegisterActivity, matched in onActivityResult from both the register button
     * and the not-registered dialog.
     */
    private static final int REQUEST_REGISTER = 1;
    /**
     * Passed as authType to every third-party presenter call. It is the value LoginContract
     * assigns to WeChat.
     */
    private static final int WECHAT_AUTH_TYPE = 1;

    private EditText phoneEt;
    private EditText verificationCodeEt;
    private EditText passwordEt;
    private EditText captchaEt;
    private View verificationCodeLayout;
    private View captchaLayout;
    private ImageView captchaIv;
    private Button verifyButton;
    private Button loginModeButton;
    private CheckBox serviceTermCheck;
    private String phone;
    /**
     * False at start, so the screen opens in SMS-code mode until the mode button is pressed.
     */
    private boolean passwordMode;
    /** 微信首次授权后为 true：验证码登录改为绑定手机号 */
    private boolean bindingPhone;
    private VerifyCodeCountdown countdown;

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    /**
     * Only stores the extra. initViews copies it into the phone field, and only when it is
     * non-empty.
     */
    @Override
    protected boolean readIntentPhone() {
        phone = getIntent().getStringExtra("phone");
        return false;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        setToolbarTitle(getString(R.string.login));
        phoneEt = findViewById(R.id.login_phone_et);
        verificationCodeEt = findViewById(R.id.verification_code_et);
        passwordEt = findViewById(R.id.password_et);
        captchaEt = findViewById(R.id.captcha_et);
        verificationCodeLayout = findViewById(R.id.verification_code_layout);
        captchaLayout = findViewById(R.id.captcha_layout);
        captchaIv = findViewById(R.id.captcha_iv);
        verifyButton = findViewById(R.id.verification_get_btn);
        loginModeButton = findViewById(R.id.login_mode_btn);
        serviceTermCheck = findViewById(R.id.service_term_chk);
        if (!TextUtils.isEmpty(phone)) {
            phoneEt.setText(phone);
        }
    }

    @Override
    protected void initListeners() {
        // Sends the trimmed phone without a local format check, so the presenter's answer decides
        // between sending, showInvalidPhone and the not-registered dialog.
        verifyButton.setOnClickListener(v -> presenter.checkPhoneAndSendCode(getPhone()));
        findViewById(R.id.login_btn).setOnClickListener(v -> login());
        loginModeButton.setOnClickListener(v -> setPasswordMode(!passwordMode));
        // Register and forgot-password both carry the typed phone for prefilling. Only
        // registration is started for a result.
        findViewById(R.id.register_btn).setOnClickListener(v -> startActivityForResult(
                new Intent(this, RegisterActivity.class).putExtra("phone", getPhone()), REQUEST_REGISTER));
        findViewById(R.id.forget_password_btn).setOnClickListener(v -> startActivity(
                new Intent(this, RetrievePasswordActivity.class).putExtra("phone", getPhone())));
        findViewById(R.id.wechat_login_btn).setOnClickListener(
                v -> presenter.onThirdPartyLogin(WECHAT_AUTH_TYPE));
    }

    private String getPhone() {
        return phoneEt.getText().toString().trim();
    }

    /**
     * Every mode switch hides the captcha, so a captcha from an earlier failed password attempt
     * disappears and is not sent with the next login.
     */
    private void setPasswordMode(boolean passwordMode) {
        this.passwordMode = passwordMode;
        verificationCodeLayout.setVisibility(passwordMode ? View.GONE : View.VISIBLE);
        passwordEt.setVisibility(passwordMode ? View.VISIBLE : View.GONE);
        captchaLayout.setVisibility(View.GONE);
        findViewById(R.id.forget_password_btn).setVisibility(passwordMode ? View.VISIBLE : View.GONE);
        loginModeButton.setText(passwordMode ? R.string.login_by_verification_code : R.string.login_by_password);
    }

    private void login() {
        String phone = getPhone();
        // Read up front but only checked in code mode.
        String code = verificationCodeEt.getText().toString();
        // Checks run in order: phone format, accepted service terms, then the current mode's own
        // input. The first failing check shows one toast and stops.
        if (!InspectionUtils.isPhoneNum(phone)) {
            showInvalidPhone();
        } else if (!serviceTermCheck.isChecked()) {
            showToast(getString(R.string.agree_service_term_tip));
        } else if (passwordMode) {
            if (TextUtils.isEmpty(passwordEt.getText())) {
                showToast(getString(R.string.password_hint));
                return;
            }
            // The captcha is sent only while its layout is visible, and null otherwise.
            String captcha = captchaLayout.getVisibility() == View.VISIBLE ? captchaEt.getText().toString() : null;
            presenter.onLoginClick(phone, passwordEt.getText().toString(), captcha);
        } else if (code.length() != 6) {
            showToast(getString(R.string.verification_code_hint));
        } else if (bindingPhone) {
            presenter.loginWithThirdPartyCode(WECHAT_AUTH_TYPE, phone, code);
        } else {
            presenter.onPhoneLogin(phone, code);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 注册成功时已登录
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countdown is null until startCountdown has run. Cancelling it stops ticks from updating
        // the button after the screen is gone.
        if (countdown != null) {
            countdown.cancel();
        }
    }

    @Override
    public void onAuthFailed() {
        showToast(getString(R.string.auth_login_fail));
    }

    @Override
    public void showCaptcha(String captchaImage) {
        // The image arrives as a Base64 string. If the bytes cannot be decoded, BitmapFactory
        // returns null and the ImageView is left empty.
        byte[] bytes = Base64.decode(captchaImage, Base64.DEFAULT);
        captchaIv.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        // Clears the old answer so it is not sent with the new image.
        captchaEt.setText(null);
        captchaLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCaptchaLoadFailed() {
        showToast(getString(R.string.captcha_load_fail));
    }

    @Override
    public void goToPlateBinding() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_first_login", true);
        startActivity(new Intent(this, PlateBindingActivity.class).putExtra("bundle", bundle));
    }

    @Override
    public void showLoginSuccess() {
        showSuccess(getString(R.string.login_success));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showBindPhoneNumber() {
        // Enters binding mode: it forces code mode, because login() binds only on the SMS-code
        // path, and hides the other login options.
        bindingPhone = true;
        setPasswordMode(false);
        setToolbarTitle(getString(R.string.bind_phone_num));
        findViewById(R.id.login_other_layout).setVisibility(View.GONE);
        findViewById(R.id.wechat_login_btn).setVisibility(View.GONE);
        showToast(getString(R.string.bind_phone_num_tip));
    }

    @Override
    public void showAppNotInstalled(int authType) {
        // authType is ignored, and the message always names WeChat.
        showToast(getString(R.string.app_not_installed_format, getString(R.string.wxchat)));
    }

    @Override
    public void showInvalidPhone() {
        showToast(getString(R.string.input_correct_phone_num));
    }

    @Override
    public void onVerificationCodeSent() {
        showSuccess(getString(R.string.verification_code_send_success));
    }

    @Override
    public void startCountdown() {
        // The timer starts itself in its constructor. The field keeps only the latest countdown
        // for onDestroy.
        countdown = new VerifyCodeCountdown(verifyButton);
    }

    @Override
    public void showPhoneNotRegistered(String phone) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setMessage(getString(R.string.phone_not_register));
        dialog.setButtonText(getString(R.string.cancel), getString(R.string.goto_register));
        dialog.setOnConfirmListener(confirm -> {
            if (confirm) {
                startActivityForResult(new Intent(this, RegisterActivity.class).putExtra("phone", phone),
                        REQUEST_REGISTER);
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }
}
