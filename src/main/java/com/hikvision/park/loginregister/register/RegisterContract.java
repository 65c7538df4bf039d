/*
 * Declares the calls between the registration screen and its presenter. The presenter receives
 * register and send-code requests, and the view gets countdown, success, validation,
 * already-registered and plate-binding callbacks.
 */
package com.hikvision.park.loginregister.register;

import com.hikvision.park.common.base.BaseView;

public interface RegisterContract {

    interface Presenter {

        /**
         * 注册
         *
         * @param phone            手机号
         * @param password         密码
         * @param verificationCode 验证码
         */
        void register(String phone, String password, String verificationCode);

        void sendVerificationCode(String phone);
    }

    interface View extends BaseView {

        void startCountdown();

        void onVerificationCodeSent();

        void onRegisterSuccess();

        void showInvalidPhone();

        void showInvalidPassword();

        void showPhoneRegistered(String phone);

        void goToPlateBinding();
    }
}
