/*
 * Fills in the base account screen for a phone change: it asks for a new, unregistered number,
 * saves through changePhone and never reads the password field.
 */
package com.hikvision.park.setting.account;

import com.hikvision.park.R;

/**
 * 更换绑定的手机号：验证码发到新手机号（须未注册），保存后新号码即为登录账号。
 */
public class PhoneNumChangeActivity extends AccountEditActivity {

    @Override
    protected void onViewsReady() {
        setToolbarTitle(getString(R.string.change_phone_num));
        phoneEt.setHint(R.string.new_phone_num_hint);
    }

    @Override
    protected boolean isForRegisteredPhone() {
        return false;
    }

    @Override
    protected void save(String phone, String verificationCode) {
        presenter.changePhone(phone, verificationCode);
    }
}
