/*
 * Defines the settings screen's interfaces: actions for update checks, logout and upgrade, and the
 * view callbacks the presenter uses to report each outcome.
 */
package com.hikvision.park.setting;

import com.hikvision.park.common.api.bean.AppUpdateInfo;
import com.hikvision.park.common.base.BaseView;

/**
 * 设置页Mvp接口
 */
public class SettingContract {

    interface SettingView extends BaseView {

        void onLoggedOut();

        void onAlreadyLatest();

        void onCheckFailed();

        void showUpdateDialog(AppUpdateInfo updateInfo);

    }

    interface SettingActions {

        void checkUpdate();

        void logout();

        void upgrade();
    }
}
