/*
 * Drives the login screen through three routes: phone plus verification code, phone plus password
 * with a captcha retry, and third-party authorization. Every route that succeeds ends in
 * onTokenReceived. That method stores the token pair, fetches user info and passes it to
 * onLoginSuccess, which saves profile fields and notifies the view. Third-party results arrive on
 * authListener, are cached in authSession together with authSessionType, and are replayed through
 * messageHandler. checkPhoneAndSendCode fills pendingAccount, which onPhoneLogin later reads to
 * decide whether to register the phone first. The captcha ticket from loadCaptcha is sent with the
 * next password login.
 */
package com.hikvision.park.loginregister.login;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cloud.api.exception.ApiException;
import com.cloud.api.request.ApiRequests;
import com.hikvision.common.logging.PLog;
import com.hikvision.common.util.DensityUtils;
import com.hikvision.common.util.EncryptionUtil;
import com.hikvision.common.util.InspectionUtils;
import com.hikvision.common.util.MD5Utils;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.api.bean.LoginResult;
import com.hikvision.park.common.api.bean.param.AccountRequest;
import com.hikvision.park.common.api.bean.param.CaptchaRequest;
import com.hikvision.park.common.api.bean.param.NickNameRequest;
import com.hikvision.park.common.auth.AuthSession;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.constant.UserStatus;
import com.hikvision.park.common.share.SocialShareHelper;
import com.hikvision.park.common.sdk.store.LocalStore;
import com.hikvision.park.common.util.AppPrefs;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.security.SecureRandom;
import java.util.Map;

import io.reactivex.functions.Consumer;

public class LoginPresenter extends BasePresenter<LoginContract.View> implements
        LoginContract.Presenter {

    /**
     * what codes for messageHandler. For a success message, arg1 carries the auth type.
     */
    private static final int MSG_AUTH_SUCCESS = 100;
    private static final int MSG_AUTH_FAILED = 101;
    /**
     * Set only by checkPhoneAndSendCode and replaced on each call. While it is null, onPhoneLogin
     * goes straight to login by verification code.
     */
    private AccountRequest pendingAccount;
    /**
     * Captcha ticket from the last successful loadCaptcha. loginWithPassword sends it on every
     * password login, so it is null until a captcha has been loaded.
     */
    private String ticket;
    /**
     * Holds the third-party uid once authorization completes. While it is set, onThirdPartyLogin
     * reuses it for the same auth type (authSessionType) instead of opening the SDK again.
     */
    private AuthSession authSession;
    /**
     * Auth type the cached uid came from. It is 1 for the WeChat platform and 0 for any other,
     * copied from the message's arg1.
     */
    private int authSessionType;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTH_SUCCESS:
                    // arg1 is the auth type that onComplete set. authSession was assigned just
                    // before the message was sent, so it holds the uid here.
                    loginWithThirdParty(msg.arg1, authSession.getAuthId());
                    break;
                case MSG_AUTH_FAILED:
                    getView().onAuthFailed();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passed to SocialShareHelper.getUserInfo by onThirdPartyLogin. Each callback returns at once
     * if the view is already detached, so nothing touches a gone view.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
            if (getViewOrNull() == null) {
                return;
            }
            getViewOrNull().hideLoading();
            // Only a non-empty "uid" moves on. A missing or empty uid hides the loading indicator
            // and logs, but does not call onAuthFailed.
            if (!TextUtils.isEmpty(map.get("uid"))) {
                Message message = Message.obtain();
                message.what = MSG_AUTH_SUCCESS;
                if (platform == SHARE_MEDIA.WEIXIN) {
                    // For example, WEIXIN gives arg1 = 1, the same type isThirdPartyAppInstalled
                    // checks. Any other platform leaves arg1 at 0.
                    message.arg1 = 1;
                }
                authSession = new AuthSession();
                authSession.setAuthId(map.get("uid"));
                authSessionType = message.arg1;
                // Login is posted 100 ms later rather than called inline. If disposeAll runs
                // first, the pending message is removed and never fires.
                messageHandler.sendMessageDelayed(message, 100);
            } else {
                PLog.e("Auth id is empty!");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
            if (getViewOrNull() == null) {
                return;
            }
            getViewOrNull().hideLoading();
            // Failure is also routed through the handler, so onAuthFailed runs on the handler's
            // thread.
            messageHandler.sendEmptyMessage(MSG_AUTH_FAILED);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            if (getViewOrNull() == null) {
                return;
            }
            // A cancelled authorization only hides loading. It sends no message and leaves
            // authSession null.
            getViewOrNull().hideLoading();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };

    /**
     * Requests a captcha image sized 70 × 27 dp, converted to pixels for the current screen. State
     * 1 stores the ticket and shows the image; any other state reports a load failure.
     */
    private void loadCaptcha(String phone) {
        CaptchaRequest request = new CaptchaRequest();
        request.setAccount(phone)
                .setType(0)
                .setWidth(DensityUtils.dp2px(getContext().getResources(), 70.0F))
                .setHeight(DensityUtils.dp2px(getContext().getResources(), 27.0F));
        subscribe(ApiRequests.getCaptcha(request), result -> {
            if (result.getState() == 1) {
                ticket = result.getTicket();
                getView().showCaptcha(result.getCaptchaImage());
            } else {
                getView().onCaptchaLoadFailed();
            }
        });
    }

    /**
     * key = sha256(sha256(password + salt) + randomCode). It must go with the codeKey from the same
     * response.
     */
    private void submitSaltedLogin(String phone, String password, String verificationCode) {
        NickNameRequest nickNameRequest = new NickNameRequest();
        nickNameRequest.setAccount(phone);
        subscribe(ApiRequests.getLoginKey(nickNameRequest), result -> {
            // The salt comes from the getLoginKey response for this account, not from the client.
            String sha256 = EncryptionUtil.sha256Encrypt(password + result.getSalt());
            String key = EncryptionUtil.sha256Encrypt(sha256 + result.getRandomCode());
            loginWithPassword(phone, key, result.getCodeKey(), verificationCode);
        });
    }

    /**
     * Single hash: key = sha256(password + randomCode). Callers pass a value that is already
     * derived, as onPhoneLogin does with its generated key, so there is no salt step here.
     */
    private void submitLogin(String phone, String password) {
        NickNameRequest nickNameRequest = new NickNameRequest();
        nickNameRequest.setAccount(phone);
        subscribe(ApiRequests.getLoginKey(nickNameRequest), result -> {
            String key = EncryptionUtil.sha256Encrypt(password + result.getRandomCode());
            loginWithCode(phone, key, result.getCodeKey());
        });
    }

    /**
     * Saves phone, nickname and driver id to AppPrefs. When usesAppContext is false, it also
     * resets LocalStore and seeds it with the driver id and a fixed code. A first login opens
     * plate binding, and showLoginSuccess still runs after it.
     */
    private void onLoginSuccess(LoginResult loginResult) {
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
        getView().showLoginSuccess();
    }

    /**
     * Only auth type 1 is checked, against the installed WeChat app. Every other type returns
     * false, so onThirdPartyLogin shows showAppNotInstalled for it.
     */
    private boolean isThirdPartyAppInstalled(int authType) {
        if (authType == 1) {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(getContext(),
                    "YOUR_WECHAT_APP_ID");
            return wxApi.isWXAppInstalled();
        }
        return false;
    }

    private void loginWithPassword(String phone, String key, String codeKey, String verificationCode) {
        NickNameRequest request = new NickNameRequest();
        request.setPassword(key);
        request.setAccount(phone);
        request.setCodeKey(codeKey);
        request.setVerifyCode(verificationCode);
        request.setTicket(ticket);

        // On an ApiException a new captcha is loaded, so the next try carries a fresh ticket in
        // the ticket field. Other errors only go to handleError.
        subscribeWithError(ApiRequests.loginByPassword(request), result -> onTokenReceived(result), e -> {
            handleError(e);
            if (e instanceof ApiException) {
                loadCaptcha(phone);
            }
        });
    }

    /**
     * On success, it hides loading, stores the tokens and records the auth type in AppPrefs.
     */
    private void loginWithThirdParty(final int authType, String authId) {
        NickNameRequest request = new NickNameRequest();
        request.setAuthType(authType);
        request.setAuthId(authId);
        subscribeWithError(ApiRequests.loginByThirdParty(request), result -> {
            getViewOrNull().hideLoading();
            onTokenReceived(result);
            AppPrefs.setAuthType(getContext(), authType);
        }, e -> {
            // An ApiException with error code "209" opens the bind-phone screen instead of an
            // error. The flow then continues in loginWithThirdPartyCode, which reuses the cached
            // uid.
            if (e instanceof ApiException && TextUtils.equals(((ApiException) e).getErrorCode(), "209")) {
                getView().showBindPhoneNumber();
            } else {
                handleError(e);
            }
        });
    }

    private void onTokenReceived(LoginResult loginResult) {
        // Tokens are saved before getUserInfo is requested. If that request fails, the "token" and
        // "refreshToken" keys are removed from SPUtils storage.
        AppPrefs.setToken(getContext(), loginResult.getToken());
        AppPrefs.setRefreshToken(getContext(), loginResult.getRefreshToken());
        subscribeWithError(ApiRequests.getUserInfo(),
                result -> onLoginSuccess(result), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                        SPUtils.remove(getContext(), "token");
                        SPUtils.remove(getContext(), "refreshToken");
                    }
                });
    }

    /**
     * Same request as loginWithPassword but without verify code or ticket. It has no error
     * handler, so no captcha is reloaded here.
     */
    private void loginWithCode(String phone, String key, String codeKey) {
        NickNameRequest request = new NickNameRequest();
        request.setPassword(key);
        request.setAccount(phone);
        request.setCodeKey(codeKey);
        subscribe(ApiRequests.loginByPassword(request), result -> onTokenReceived(result));
    }

    @Override
    protected void disposeAll() {
        super.disposeAll();
        // Drops any delayed MSG_AUTH_SUCCESS, so loginWithThirdParty cannot run after the
        // presenter is torn down.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onThirdPartyLogin(int authType) {
        // A uid from an earlier authorization is reused only for the auth type it came from.
        if (authSession != null && authSessionType == authType) {
            loginWithThirdParty(authType, authSession.getAuthId());
        } else {
            if (isThirdPartyAppInstalled(authType)) {
                getViewOrNull().showLoading();
                // Cleared before the SDK opens. A failed or cancelled authorization then leaves no
                // uid for a later call to reuse.
                authSession = null;
                SocialShareHelper.getUserInfo(getContext(), authType, authListener);
            } else {
                getView().showAppNotInstalled(authType);
            }
        }
    }

    @Override
    public void onPhoneLogin(String phone, String verificationCode) {
        // Registers first only when the last checked phone was unregistered. The password here is
        // generated, not typed by the user.
        if (pendingAccount != null &&
                pendingAccount.getUserStatus() != UserStatus.REGISTERED) {
            SecureRandom random = new SecureRandom();
            // The later substring call needs salted to be at least 11 characters long.
            String salted = MD5Utils.get16BitMD5(String.valueOf(random.nextLong()));
            // prefix length 5-11
            int index = 5 + random.nextInt(7);
            // Example: with index 7, key = sha256(first 7 characters of salted + salted). The AES
            // form of key is sent as the password, and salted is sent as the salt.
            String key = EncryptionUtil.sha256Encrypt(salted.substring(0, index) + salted);
            String encrypted = EncryptionUtil.aesEncrypt(key);
            NickNameRequest request = new NickNameRequest();
            request.setPhone(phone);
            request.setPassword(encrypted);
            request.setVerifyCode(verificationCode);
            request.setSalt(salted);
            subscribe(ApiRequests.register(request), result -> {
                // Logs in with key itself. submitLogin then hashes it with the server's
                // randomCode.
                submitLogin(phone, key);
            });
        } else {
            // Reached for a registered phone, or when checkPhoneAndSendCode has not run.
            NickNameRequest request = new NickNameRequest();
            request.setPhone(phone);
            request.setVerifyCode(verificationCode);
            subscribe(ApiRequests.loginByVerifyCode(request), result -> onTokenReceived(result));
        }
    }

    @Override
    public void checkPhoneAndSendCode(String phone) {
        // Format is checked locally first, so an invalid number makes no request.
        if (!InspectionUtils.isPhoneNum(phone)) {
            getView().showInvalidPhone();
            return;
        }
        NickNameRequest request = new NickNameRequest();
        request.setPhone(phone);
        subscribe(ApiRequests.checkPhoneRegistered(request), result -> {
            pendingAccount = new AccountRequest();
            pendingAccount.setPhone(phone);
            if (result.isRegistered()) {
                pendingAccount.setUserStatus(UserStatus.REGISTERED);
            } else {
                pendingAccount.setUserStatus(UserStatus.UNREGISTERED);
            }

            // Sends the code using the account object just built, so the status matches the server
            // check. The toast and countdown start only after the send succeeds.
            subscribe(ApiRequests.sendVerifyCode(pendingAccount), sendResult -> {
                getView().onVerificationCodeSent();
                getView().startCountdown();
            });
        });
    }

    /**
     * An unregistered phone is shown as not registered and never reaches the key request. A
     * registered one continues to submitSaltedLogin.
     */
    protected void checkAccountThenLogin(String phone, String password, String verificationCode) {
        NickNameRequest nickNameRequest = new NickNameRequest();
        nickNameRequest.setPhone(phone);
        subscribe(ApiRequests.checkPhoneRegistered(nickNameRequest), result -> {
            if (!result.isRegistered()) {
                getView().showPhoneNotRegistered(phone);
            } else {
                submitSaltedLogin(phone, password, verificationCode);
            }
        });
    }

    @Override
    public void loginWithThirdPartyCode(int authType, String phone, String verificationCode) {
        NickNameRequest request = new NickNameRequest();
        request.setAuthType(authType);
        request.setAuthId(authSession.getAuthId());
        request.setPhone(phone);
        request.setVerifyCode(verificationCode);
        subscribe(ApiRequests.bindPhoneLogin(request), result -> onTokenReceived(result));
    }

    @Override
    public void onLoginClick(String phone, String password, String verificationCode) {
        // Entry point for password login. It runs the registration check before any key is
        // fetched.
        checkAccountThenLogin(phone, password, verificationCode);
    }
}
