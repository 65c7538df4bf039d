/*
 * Registers a phone account and then logs it in. register checks the password, then salts, hashes
 * and AES-encrypts it and sends it with the code. Next it logs in through getLoginKey,
 * loginByPassword and getUserInfo, ending in onLoginResult, which stores profile data and notifies
 * the view. sendVerificationCode sends a code only when the phone is not yet registered; otherwise
 * the view shows the already-registered dialog.
 */
package com.hikvision.park.loginregister.register;

import com.cloud.api.request.ApiRequests;
import com.hikvision.common.util.EncryptionUtil;
import com.hikvision.common.util.InspectionUtils;
import com.hikvision.common.util.MD5Utils;
import com.hikvision.park.common.api.bean.LoginResult;
import com.hikvision.park.common.api.bean.param.AccountRequest;
import com.hikvision.park.common.api.bean.param.NickNameRequest;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.constant.UserStatus;
import com.hikvision.park.common.sdk.store.LocalStore;
import com.hikvision.park.common.util.AppPrefs;

public class RegisterPresenter extends BasePresenter<RegisterContract.View>
        implements RegisterContract.Presenter {

    @Override
    public void register(String phone, String password, String verificationCode) {
        if (!InspectionUtils.isPasswordQualified(password)) {
            getView().showInvalidPassword();
            return;
        }
        // The salt is a 16-bit MD5 of the current time in milliseconds and is sent with the
        // request. input = sha256(password + salt) is kept for login, while its AES form is sent
        // as the password.
        String salt = MD5Utils.get16BitMD5(String.valueOf(System.currentTimeMillis()));
        String input = EncryptionUtil.sha256Encrypt(password + salt);
        String encrypted = EncryptionUtil.aesEncrypt(input);
        NickNameRequest request = new NickNameRequest();
        request.setPhone(phone);
        request.setPassword(encrypted);
        request.setVerifyCode(verificationCode);
        request.setSalt(salt);
        subscribe(ApiRequests.register(request), result -> {
            // Login reuses input, not the raw password. This gives sha256(sha256(password + salt)
            // + randomCode), the same key LoginPresenter.submitSaltedLogin builds.
            submitLogin(phone, input);
        });
    }

    @Override
    public void sendVerificationCode(String phone) {
        NickNameRequest request = new NickNameRequest();
        request.setPhone(phone);
        subscribe(ApiRequests.checkPhoneRegistered(request), result -> {
            if (!result.isRegistered()) {
                sendCode(phone);
            } else {
                getView().showPhoneRegistered(phone);
            }
        });
    }

    /**
     * Fetches a one-time random code and logs in with key = sha256(passwordHash + randomCode).
     */
    private void submitLogin(String phone, String passwordHash) {
        NickNameRequest nickNameRequest = new NickNameRequest();
        nickNameRequest.setAccount(phone);
        subscribe(ApiRequests.getLoginKey(nickNameRequest), result -> {
            String key = EncryptionUtil.sha256Encrypt(passwordHash + result.getRandomCode());
            loginWithPassword(phone, key, result.getCodeKey());
        });
    }

    /**
     * Saves phone, nickname and driver id, and reseeds LocalStore when usesAppContext is false. A
     * first login opens plate binding before onRegisterSuccess closes this screen.
     */
    private void onLoginResult(LoginResult loginResult) {
        AppPrefs.setPhoneNum(getContext(), loginResult.getPhone());
        AppPrefs.setNickname(getContext(), loginResult.getNickname());
        AppPrefs.setDriverId(getContext(), loginResult.getDriverId());
        if (!usesAppContext) {
            LocalStore.reset();
            LocalStore.setDriverId(loginResult.getDriverId());
            LocalStore.setCode("000000");
        }
        if (loginResult.isFirstLogin()) {
            getView().goToPlateBinding();
        }
        getView().onRegisterSuccess();
    }

    private void loginWithPassword(String phone, String key, String codeKey) {
        NickNameRequest request = new NickNameRequest();
        request.setPassword(key);
        request.setAccount(phone);
        request.setCodeKey(codeKey);
        subscribe(ApiRequests.loginByPassword(request), result -> onTokenReceived(result));
    }

    private void onTokenReceived(LoginResult loginResult) {
        AppPrefs.setToken(getContext(), loginResult.getToken());
        AppPrefs.setRefreshToken(getContext(), loginResult.getRefreshToken());
        // This request has no error handler, so if it fails the saved tokens are kept.
        subscribe(ApiRequests.getUserInfo(), result -> onLoginResult(result));
    }

    private void sendCode(String phone) {
        // Status is always UNREGISTERED because sendCode runs only after the server reports the
        // phone is not registered.
        AccountRequest accountRequest = new AccountRequest();
        accountRequest.setPhone(phone);
        accountRequest.setUserStatus(UserStatus
                .UNREGISTERED);
        subscribe(ApiRequests.sendVerifyCode(accountRequest), result -> {
            getView().onVerificationCodeSent();
            getView().startCountdown();
        });
    }
}
