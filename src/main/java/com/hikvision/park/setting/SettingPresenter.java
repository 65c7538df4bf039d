/*
 * Handles the settings screen's logic: version checks through UpgradeApi, logout through
 * dataManager, and upgrades through the HiVersion singleton. Update checks go to a branch-specific
 * check when a branch sign is stored, otherwise to the general one, and results and failures are
 * reported back to the SettingView.
 */
package com.hikvision.park.setting;

import android.text.TextUtils;

import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.upgrade.UpgradeApi;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import hik.common.hi.core.function.version.HiVersion;
import hik.common.hi.core.function.version.distribution.HiMobileDistributionPlatformDelegate;

/**
 * 设置页逻辑处理
 */
public class SettingPresenter extends BasePresenter<SettingContract.SettingView>
    implements SettingContract.SettingActions {


    /**
     * Shared HiVersion instance whose version delegate the constructor sets to the mobile
     * distribution platform; used only by upgrade.
     */
    private final HiVersion hiVersion;

    SettingPresenter() {
        hiVersion = HiVersion.getInstance();
        hiVersion.setVersionDelegate(new HiMobileDistributionPlatformDelegate());
    }

    @Override
    public void checkUpdate() {
        // An empty or absent "branch_sign" preference (default "") selects the general check; any
        // stored value is sent to checkBranchUpdate instead.
        String branchSign = (String) SPUtils.get(getContext(), "branch_sign", "");
        if (TextUtils.isEmpty(branchSign)) {
            // Work runs on the io scheduler and results are observed on the Android main thread,
            // so the view callbacks below touch the UI from the main thread.
            subscribeWithError(UpgradeApi.checkUpdate(getContext()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
                appUpdateInfo -> {
                    if (appUpdateInfo.hasNewVersion()) {
                        getView().showUpdateDialog(appUpdateInfo);
                    } else {
                        // 已经是最新版本，无需更新
                        getView().onAlreadyLatest();
                    }
                }, throwable -> getView().onCheckFailed());
        } else {
            subscribeWithError(UpgradeApi.checkBranchUpdate(getContext(), branchSign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
                appUpdateInfo -> {
                    if (appUpdateInfo.hasNewVersion()) {
                        getView().showUpdateDialog(appUpdateInfo);
                    } else {
                        // 已经是最新版本，无需更新
                        getView().onAlreadyLatest();
                    }
                }, throwable -> getView().onCheckFailed());
        }
    }

    @Override
    public void logout() {
        // Both outcomes clear the local user info and notify the view, so a failed server logout
        // still leaves the app logged out; a failure is first passed to handleError.
        subscribeWithError(dataManager.logout(), baseBean -> {
            appHelper.clearUserInfo(getContext());
            getView().onLoggedOut();
        }, throwable -> {
            handleError(throwable);
            // 登出失败本地直接清除
            appHelper.clearUserInfo(getContext());
            getView().onLoggedOut();
        });
    }

    @Override
    public void upgrade() {
        hiVersion.upgrade(getContext());
    }
}
