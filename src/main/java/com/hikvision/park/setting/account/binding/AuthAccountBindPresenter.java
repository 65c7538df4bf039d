/*
 * Loads, binds and unbinds third-party authorization accounts for the binding screen, keeping only
 * WeChat entries. authorize first checks for the client app, then starts a social login. On
 * success the login listener posts the returned uid through a Handler after 100 ms, and the
 * Handler sends the bind request and reloads the list. loadAccounts keeps one list object for its
 * whole life: the first result is handed to the view, and later results refill it and ask the view
 * to refresh. disposeAll drops any pending delayed result.
 */
package com.hikvision.park.setting.account.binding;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.cloud.api.request.ApiRequests;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.api.bean.AuthAccount;
import com.hikvision.park.common.api.bean.param.NickNameRequest;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.share.SocialShareHelper;
import com.hikvision.park.common.util.AppPrefs;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 第三方授权账号绑定页面Presenter。
 */
public class AuthAccountBindPresenter extends BasePresenter<AuthAccountBindContract.View>
        implements AuthAccountBindContract.Presenter {

    private static final int OTHER_AUTH_TYPE = 0;
    private static final int WECHAT_AUTH_TYPE = 1;
    private static final int MSG_AUTH_RESULT = 100;

    /**
     * Null until the first load completes; after that the same instance is shared with the view's
     * adapter and is only cleared and refilled.
     */
    private List<AuthAccount> accountList;

    @SuppressLint("HandlerLeak")
    private Handler authResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_AUTH_RESULT) {
                // arg1 carries the auth type and obj carries the uid, both set in onComplete.
                saveAuthAccount(msg.arg1, (String) msg.obj);
            }
        }
    };

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
            // Skips all work when the view is gone, so no bind request is queued for a closed
            // screen.
            if (getViewOrNull() == null) {
                return;
            }
            getViewOrNull().hideLoading();
            // 通过Handler延时提交授权结果
            Message msg = Message.obtain();
            msg.what = MSG_AUTH_RESULT;
            // For any platform other than WeChat, arg1 keeps the zero of a freshly obtained
            // Message, which equals OTHER_AUTH_TYPE.
            if (platform == SHARE_MEDIA.WEIXIN) {
                msg.arg1 = WECHAT_AUTH_TYPE;
            }
            // The uid from the login result map becomes the authId sent to the server; it is null
            // when the map has no uid key.
            msg.obj = map.get("uid");
            authResultHandler.sendMessageDelayed(msg, 100);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
            if (getViewOrNull() == null) {
                return;
            }
            getViewOrNull().hideLoading();
            getView().showAuthLoginFail();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            if (getViewOrNull() == null) {
                return;
            }
            getViewOrNull().hideLoading();
        }
    };

    private void saveAuthAccount(int authType, String authId) {
        NickNameRequest nickNameRequest = new NickNameRequest();
        nickNameRequest.setAuthType(authType);
        nickNameRequest.setAuthId(authId);
        // After the server accepts the binding, the list is reloaded so the row shows its new
        // state.
        subscribe(ApiRequests.bindAuthAccount(nickNameRequest), bean -> loadAccounts());
    }

    private void collectWechatAccounts(List<AuthAccount> list) {
        for (AuthAccount account : list) {
            // Any account whose type is not 1 is dropped, so the view only ever lists WeChat
            // accounts.
            if (account.getAuthType() == WECHAT_AUTH_TYPE) {
                accountList.add(account);
            }
        }
    }

    private boolean isAppInstalled(int authType) {
        boolean isInstalled = false;
        // Only WeChat can report as installed; every other type yields false, so authorize shows
        // the not-installed tip for it.
        if (authType == WECHAT_AUTH_TYPE) {
            IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID");
            isInstalled = api.isWXAppInstalled();
        }
        return isInstalled;
    }

    @Override
    public void authorize(Integer authType) {
        if (isAppInstalled(authType)) {
            SocialShareHelper.getUserInfo(getContext(), authType, umAuthListener);
        } else {
            getView().showAppNotInstalled(authType);
        }
    }

    @Override
    public void loadAccounts() {
        subscribe(ApiRequests.getAuthAccounts(), response -> {
            // The first response creates the list and hands it to the view once; later responses
            // reuse it so that the adapter keeps pointing at live data.
            if (accountList == null) {
                accountList = new ArrayList<>();
                collectWechatAccounts(response.getList());
                getView().showAccountList(accountList);
            } else {
                accountList.clear();
                collectWechatAccounts(response.getList());
                getView().refreshList();
            }
        });
    }

    @Override
    public void unbind(String authId, final Integer authType) {
        subscribe(ApiRequests.unbindAuthAccount(authType, authId), response -> {
            loadAccounts();
            // After a successful unbind, the list is reloaded and the local social authorization
            // for that type is removed as well.
            SocialShareHelper.removeAuthorization(getContext(), authType);
            // 本地保存的授权类型与解绑的类型一致时清除
            if (SPUtils.contains(getContext(), "AUTH_TYPE") && AppPrefs
                    .getAuthType(getContext()) == authType) {
                SPUtils.remove(getContext(), "AUTH_TYPE");
            }
        });
    }

    @Override
    protected void disposeAll() {
        super.disposeAll();
        // Removing the pending messages stops a delayed auth result from sending a bind request
        // after the presenter is disposed.
        authResultHandler.removeCallbacksAndMessages(null);
    }
}
