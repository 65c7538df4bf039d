/*
 * Defines both halves of the login screen's MVP pair. The Presenter takes input that LoginActivity
 * has already checked locally. The View receives outcomes, among them the switch to phone binding
 * after a first third-party authorization and a captcha image after a failed password login.
 */
package com.hikvision.park.loginregister.login;

import com.hikvision.park.common.base.BaseView;

/**
 * Contract between the login screen and its presenter: phone and SMS code, phone and password
 * (with a captcha after a failure) and third-party login.
 */
public interface LoginContract {

    interface Presenter {

        /**
         * @param authType 1 WeChat
         */
        void onThirdPartyLogin(int authType);

        /**
         * Logs in with the SMS code, or registers first when the last checked phone was not
         * registered.
         */
        void onPhoneLogin(String phone, String verificationCode);

        void checkPhoneAndSendCode(String phone);

        /**
         * Binds the phone to the third-party account authorized before, then logs in.
         */
        void loginWithThirdPartyCode(int authType, String phone, String verificationCode);

        /**
         * Password login.
         *
         * @param password         密码
         * @param verificationCode 图形验证码，未显示时为 null
         */
        void onLoginClick(String phone, String password, String verificationCode);
    }

    interface View extends BaseView {

        void onAuthFailed();

        /**
         * @param captchaImage Base64 编码的图片
         */
        void showCaptcha(String captchaImage);

        void onCaptchaLoadFailed();

        void goToPlateBinding();

        void showLoginSuccess();

        /**
         * Tells the view that a first third-party authorization needs a phone number.
         * LoginActivity then routes its next SMS login to loginWithThirdPartyCode.
         */
        void showBindPhoneNumber();

        void showAppNotInstalled(int authType);

        void showInvalidPhone();

        void onVerificationCodeSent();

        /**
         * LoginActivity answers this by starting a VerifyCodeCountdown on its send button.
         */
        void startCountdown();

        /**
         * Carries the phone that was checked, so the view can open registration with it prefilled.
         */
        void showPhoneNotRegistered(String phone);
    }
}
