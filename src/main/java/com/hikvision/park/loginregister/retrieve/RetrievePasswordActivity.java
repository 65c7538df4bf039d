/*
 * Adapts AccountEditActivity's phone-and-code form for setting a password. onViewsReady picks
 * reset or set mode, shows the password field and fills the phone. save then passes the mode,
 * phone, code and new password to the presenter.
 */
package com.hikvision.park.loginregister.retrieve;

import android.view.View;

import com.hikvision.park.R;
import com.hikvision.park.common.util.AppPrefs;
import com.hikvision.park.setting.account.AccountEditActivity;

/**
 * 凭短信验证码设置新密码。"busi_type" 为 2 时是已登录用户设置密码，验证码发到当前手机号；
 * 否则是登录页的找回密码，可带 "phone" 预填手机号。
 */
public class RetrievePasswordActivity extends AccountEditActivity {

    private static final int BUSI_TYPE_SET_PASSWORD = 2;

    private boolean reset;

    @Override
    protected void onViewsReady() {
        // Any busi_type other than 2, including a missing extra (default 0), means a reset started
        // from the login screen.
        reset = getIntent().getIntExtra("busi_type", 0) != BUSI_TYPE_SET_PASSWORD;
        setToolbarTitle(getString(reset ? R.string.retrieve_password : R.string.set_password));
        passwordEt.setVisibility(View.VISIBLE);
        phoneEt.setText(reset ? getIntent().getStringExtra("phone") : AppPrefs.getPhoneNum(this));
        // The phone is editable only in reset mode. In set mode it stays fixed to the stored
        // number.
        phoneEt.setEnabled(reset);
    }

    @Override
    protected boolean isForRegisteredPhone() {
        return true;
    }

    @Override
    protected void save(String phone, String verificationCode) {
        // The password is passed exactly as typed, without trimming.
        presenter.savePassword(reset, phone, verificationCode, passwordEt.getText().toString());
    }
}
