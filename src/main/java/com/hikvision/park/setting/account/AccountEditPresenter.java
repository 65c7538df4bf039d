/*
 * Runs the account screen's server calls through dataManager and reports back to
 * AccountEditActivity. A verify code is sent only after checkPhoneRegistered agrees with the
 * wanted state. A phone change also stores the new number in AppPrefs. A password save checks the
 * pattern locally before it uploads a salted, hashed and encrypted value.
 */
package com.hikvision.park.setting.account;

import com.hikvision.common.util.EncryptionUtil;
import com.hikvision.common.util.InspectionUtils;
import com.hikvision.common.util.MD5Utils;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.param.AccountRequest;
import com.hikvision.park.common.api.bean.param.NickNameRequest;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.constant.UserStatus;
import com.hikvision.park.common.util.AppPrefs;

/**
 * 更换手机号、设置或找回密码：先按手机号的注册状态发验证码，再凭验证码保存。
 */
public class AccountEditPresenter extends BasePresenter<AccountEditActivity> {

    /**
     * @param registered 验证码只发给注册状态与之相同的手机号
     */
    public void sendVerifyCode(String phone, boolean registered) {
        // An invalid number stops here with a toast and no request.
        if (!InspectionUtils.isPhoneNum(phone)) {
            getView().showToast(getContext().getString(R.string.input_correct_phone_num));
            return;
        }
        NickNameRequest request = new NickNameRequest();
        request.setPhone(phone);
        subscribe(dataManager.checkPhoneRegistered(request), result -> {
            // For example, a phone change asks for registered false, so a number that is already
            // registered gets the toast and no code is sent.
            if (result.isRegistered() != registered) {
                getView().showToast(getContext().getString(registered ? R.string.phone_not_registered
                        : R.string.phone_registered_already));
                return;
            }
            AccountRequest accountRequest = new AccountRequest();
            accountRequest.setPhone(phone);
            // Tells the server which state the code is for, matching the check above.
            accountRequest.setUserStatus(registered ? UserStatus.REGISTERED : UserStatus.UNREGISTERED);
            // Nested so the code is sent only after the check succeeds; startCountdown runs only
            // when sending succeeds.
            subscribe(dataManager.sendVerifyCode(accountRequest), bean -> getView().startCountdown());
        });
    }

    public void changePhone(String phone, String verificationCode) {
        NickNameRequest request = new NickNameRequest();
        request.setPhone(phone);
        request.setVerifyCode(verificationCode);
        subscribe(dataManager.updatePhone(request), bean -> {
            // Stored before onSaved finishes the screen, so later reads of the phone see the new
            // number.
            AppPrefs.setPhoneNum(getContext(), phone);
            getView().onSaved(R.string.phone_change_success);
        });
    }

    /**
     * 与注册相同：sha256(密码 + 盐) 经 AES 加密上送，盐随请求一起。
     *
     * @param reset true：未登录时找回密码；false：已登录时设置密码
     */
    public void savePassword(boolean reset, String phone, String verificationCode, String password) {
        if (!InspectionUtils.isPasswordQualified(password)) {
            getView().showToast(getContext().getString(R.string.password_pattern_illegal));
            return;
        }
        // A fresh salt for each save, taken from the MD5 of the current time in milliseconds.
        String salt = MD5Utils.get16BitMD5(String.valueOf(System.currentTimeMillis()));
        NickNameRequest request = new NickNameRequest();
        request.setPhone(phone);
        request.setVerifyCode(verificationCode);
        // The salt is appended before hashing and sent alongside the result, so the same password
        // gives a different upload each time.
        request.setPassword(EncryptionUtil.aesEncrypt(EncryptionUtil.sha256Encrypt(password + salt)));
        request.setSalt(salt);
        subscribe(reset ? dataManager.resetPassword(request) : dataManager.changePassword(request),
                bean -> getView().onSaved(R.string.password_set_success));
    }
}
