/*
 * Phone registration screen: it collects phone, password and a six-digit code and forwards
 * register and send-code actions to RegisterPresenter. Watchers on the three fields and the terms
 * checkbox each call updateLoginButton, so submit stays disabled until every check passes. The
 * phone watcher also refreshes the code button unless VerifyCodeTimer is counting. After a code is
 * sent, the presenter calls startCountdown, which runs a 60-second timer showing the seconds left.
 * A phone number from the intent is read in readIntentPhone and filled into the field in onResume.
 * The terms line holds two clickable spans that open web pages.
 */
package com.hikvision.park.loginregister.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.hikvision.common.util.InspectionUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.R;
import com.hikvision.park.common.activity.CommonWebViewActivity;
import com.hikvision.park.common.analytics.EventTracker;
import com.hikvision.park.common.api.bean.web.WebViewParams;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.loginregister.login.LoginActivity;
import com.hikvision.park.text.PhoneTextWatcher;
import com.hikvision.park.user.vehicle.binding.PlateBindingActivity;

public class RegisterActivity extends BaseMvpActivity<RegisterPresenter>
        implements RegisterContract.View {

    private static final int DEFAULT_FLAG = 1;
    /**
     * Countdown length in seconds. startCountdown multiplies it into milliseconds.
     */
    private static final int DEFAULT_COUNTDOWN_SECONDS = 60;
    private AdvancedEditText accountEt;
    private AdvancedEditText passwordEt;
    private AdvancedEditText verificationCodeEt;
    private CheckBox serviceTermCheck;
    /**
     * Phone number from the intent extra "phone". It may be null, in which case onResume leaves
     * the field alone.
     */
    private String phone;
    private Button loginButton;
    private Button verifyButton;
    /**
     * Null until the first code is sent, and replaced on each startCountdown.
     */
    private VerifyCodeTimer countDownTimer;

    /**
     * The phone is checked with spaces removed, so a formatted 13-character entry is checked as 11
     * digits. The password needs at least 8 characters and the code exactly 6.
     */
    private boolean isInputValid() {
        return InspectionUtils.isPhoneNum(getPhoneText(accountEt)) && passwordEt.getText().toString
                ().length() >= 8
                && verificationCodeEt.getText().toString().length() == 6;
    }

    private void updateVerifyButton(boolean enabled, String txt) {
        verifyButton.setEnabled(enabled);
        verifyButton.setText(txt);
        // Black text when enabled, and the verification button colour when disabled.
        verifyButton.setTextColor(getResources().getColor(enabled ? R.color
                .txt_black_color : R.color.verification_btn_text_color));
    }

    private void togglePasswordVisibility(boolean showPlainText) {
        if (showPlainText) {
            passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Changing the transformation method moves the cursor, so the selection is put back at the
        // end of the text.
        passwordEt.setSelection(passwordEt.getText().length());
    }

    private void updateLoginButton() {
        // Needs both valid input and the terms checkbox. Unchecking the box disables submit even
        // when every field is valid.
        if (isInputValid() && serviceTermCheck.isChecked()) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    private void refreshVerifyButton() {
        // While the timer runs it owns the button's text and state, so phone edits must not
        // re-enable it early.
        if (countDownTimer != null && countDownTimer.isCounting()) {
            return;
        }
        updateVerifyButton(InspectionUtils.isPhoneNum(getPhoneText(accountEt)), getString(R.string
                .get_verification_code));
    }

    private String getPhoneText(EditText editText) {
        // Removes the spaces in the formatted phone text before validation or sending.
        return editText.getText().toString().replace(" ", "");
    }

    @Override
    public void goToPlateBinding() {
        // The flag travels inside a nested Bundle stored under the extra "bundle", not as a
        // top-level extra.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_first_login", true);
        Intent intent = new Intent(this, PlateBindingActivity.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @Override
    protected boolean readIntentPhone() {
        Intent intent = getIntent();
        // Stores the extra for onResume. This method always returns false.
        phone = intent.getStringExtra("phone");
        return false;
    }

    @Override
    public void startCountdown() {
        // Shows the disabled 60-second text right away, before the timer's first tick.
        updateVerifyButton(false, getString(R.string.retry_in_some_time,
                DEFAULT_COUNTDOWN_SECONDS));
        // 60 × 1000 = 60000 ms in total, with one tick every 1000 ms.
        countDownTimer = new VerifyCodeTimer(DEFAULT_COUNTDOWN_SECONDS * DateUtils.SECOND_IN_MILLIS,
                DateUtils.SECOND_IN_MILLIS);
        countDownTimer.start();
    }

    @Override
    public void onVerificationCodeSent() {
        ToastUtils.showShortToast(this, getString(R.string.verification_code_send_success), true);
    }

    @Override
    public void onRegisterSuccess() {
        ToastUtils.showShortToast(this, getString(R.string.register_login_success), false);
        // Returns RESULT_OK to the caller, then closes this screen.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showInvalidPhone() {
        ToastUtils.showShortToast(this, getString(R.string.input_correct_phone_num), false);
    }

    @Override
    public void showInvalidPassword() {
        ToastUtils.showShortToast(this, getString(R.string.password_pattern_illegal), false);
    }

    public void getVerificationCode(View v) {
        // The presenter checks that the phone is not registered before any code is sent.
        presenter.sendVerificationCode(getPhoneText(accountEt));
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        serviceTermCheck = findViewById(R.id.service_term_chk);
        serviceTermCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateLoginButton();
            }
        });
        TextView serviceTermTv = findViewById(R.id.app_service_term_tv);
        // Both titles are wrapped by the quotes format, so the indexOf searches below look for the
        // quoted text as it appears in the joined string.
        String serviceTerm = getString(R.string.quotes_format, getString(R.string.service_term));
        String privacyPolicy = getString(R.string.quotes_format, getString(R.string
                .privacy_policy));
        String termsText = getString(R.string.and_format, serviceTerm, privacyPolicy);
        SpannableString ss = new SpannableString(termsText);
        // indexOf returns the first match. The colour span and the click span both cover the range
        // from start to start + serviceTerm.length().
        int start = termsText.indexOf(serviceTerm);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.light_blue)),
                start, start + serviceTerm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(RegisterActivity.this, CommonWebViewActivity.class);
                intent.putExtra("web_info",
                        new WebViewParams().setType(98));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // ClickableSpan underlines its text by default. Turning that off leaves only the
                // blue colour.
                ds.setUnderlineText(false);
            }
        }, start, start + serviceTerm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = termsText.indexOf(privacyPolicy);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.light_blue)),
                start, start + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(RegisterActivity.this, CommonWebViewActivity.class);
                intent.putExtra("web_info",
                        new WebViewParams().setType(99));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, start, start + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        serviceTermTv.setText(ss);
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        serviceTermTv.setMovementMethod(LinkMovementMethod.getInstance());
        verifyButton = findViewById(R.id.verification_get_btn);
        passwordEt = findViewById(R.id.password_et);
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
                // The activated state switches at 8 characters, the same threshold isInputValid
                // uses.
                if (passwordEt.getText().toString().length() >= 8) {
                    passwordEt.setActivated(true);
                } else {
                    passwordEt.setActivated(false);
                }
            }
        });
        accountEt = findViewById(R.id.register_account_et);
        accountEt.addTextChangedListener(new PhoneTextWatcher(accountEt) {
            @Override
            public void afterTextChanged(Editable s) {
                // The superclass runs first so that both checks below see the formatted text.
                super.afterTextChanged(s);
                updateLoginButton();
                refreshVerifyButton();
                // formatted phone number with spaces is 13 characters long
                if (accountEt.getText().toString().length() == 13) {
                    accountEt.setActivated(true);
                } else {
                    accountEt.setActivated(false);
                }
            }
        });
        verificationCodeEt = findViewById(R.id.verification_code_et);
        verificationCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
                // Six characters matches the code length that isInputValid requires.
                if (verificationCodeEt.getText().toString().length() == 6) {
                    verificationCodeEt.setActivated(true);
                } else {
                    verificationCodeEt.setActivated(false);
                }
            }
        });
        CheckBox plaintext = findViewById(R.id.show_plaintext_password_chk);
        plaintext.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                togglePasswordVisibility(isChecked);
            }
        });
        loginButton = findViewById(R.id.login_register_btn);
    }

    @Override
    public RegisterPresenter createPresenter() {
        return new RegisterPresenter();
    }

    @Override
    public void showPhoneRegistered(String phone) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setMessage(getString(R.string.phone_is_register));
        dialog.setButtonText(getString(R.string.i_know), getString(R.string.goto_login));
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm(boolean confirm) {
                if (confirm) {
                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from updating views after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.register_by_phone));
        // Runs on every resume, so a non-empty intent phone is written into the field again each
        // time and the cursor moves to the end.
        if(!TextUtils.isEmpty(phone)) {
            accountEt.setText(phone);
            accountEt.setSelection(accountEt.getText().toString().length());
        }
    }

    public void registerButtonClick(View v) {
        // The password and code are sent as typed. The presenter checks the password rule before
        // any request.
        presenter.register(getPhoneText(accountEt), passwordEt.getText().toString(),
                verificationCodeEt.getText().toString());
    }

    public void showAppServiceTerm(View v) {
        // Logs an analytics event, then opens the same type-98 page as the service-term span.
        EventTracker.onEvent(this, "set_service_policy", "注册");
        Intent intent = new Intent(this, CommonWebViewActivity.class);
        intent.putExtra("web_info", new WebViewParams().setType(98));
        startActivity(intent);
    }

    /**
     * Tracks whether a countdown is in progress. counting becomes true on the first tick and false
     * in onFinish, so isCounting returns false between start() and that first tick.
     */
    class VerifyCodeTimer extends CountDownTimer {

        private boolean counting = false;

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public boolean isCounting() {
            return counting;
        }

        @Override
        public void onFinish() {
            counting = false;
            // The button is re-enabled only if the phone field still holds a valid number, and it
            // shows the "get again" text.
            updateVerifyButton(InspectionUtils
                            .isPhoneNum(getPhoneText(accountEt)),
                    getString(R.string.get_verification_code_again));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            counting = true;
            verifyButton.setEnabled(false);
            // Integer division gives whole seconds; for example, 59400 ms left shows 59.
            verifyButton.setText(String
                    .format(getString(R.string.retry_in_some_time),
                            millisUntilFinished / DateUtils.SECOND_IN_MILLIS));
        }
    }
}
