package com.hikvision.park.loginregister.register;

import com.hikvision.park.common.base.BaseView;

/**
 * Contract between the registration screen and its presenter.
 */
public interface RegisterContract {

    interface Presenter {

        /**
         * 注册
         *
         * @param unique 手机号
         * @param key    密码
         * @param code   验证码
         */
        void register(String unique, String key, String code);

        /**
         * Sends the code only if the phone is not yet registered.
         */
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
