package com.hikvision.park.setting.account.binding;

import com.hikvision.park.common.api.bean.AuthAccount;
import com.hikvision.park.common.base.BaseView;

import java.util.List;

/**
 * 第三方授权账号绑定页面契约类。
 */
public class AuthAccountBindContract {

    /**
     * View side of the binding page. The presenter calls showAccountList once and refreshList for
     * every later load.
     */
    interface View extends BaseView {

        /**
         * 展示已授权账号
         * 
         * @param accounts
         *            已授权账号列表
         */
        void showAccountList(List<AuthAccount> accounts);

        /**
         * 登录授权账号失败
         */
        void showAuthLoginFail();

        /**
         * 刷新列表
         */
        void refreshList();

        /**
         * 提示应用没有安装
         * 
         * @param authType
         *            授权类型
         */
        void showAppNotInstalled(int authType);
    }

    /**
     * Actions of the binding page. authType is the same code the AuthAccount items carry.
     */
    interface Presenter {

        /**
         * 刷新已授权账号列表
         */
        void loadAccounts();

        /**
         * 授权第三方应用账号
         * 
         * @param authType
         *            授权类型
         */
        void authorize(Integer authType);

        /**
         * 解绑第三方授权号
         * 
         * @param authId
         *            第三方授权号id
         * @param authType
         *            第三方授权类型
         */
        void unbind(String authId, Integer authType);
    }

}
