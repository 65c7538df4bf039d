/*
 * Asks the distribution platform for the latest published version and copies it into an
 * AppUpdateInfo. newVersion is set only when the published versionCode is greater than the
 * installed one, so an equal or lower code means no update. The work runs inside fromCallable, so
 * nothing is requested until subscription, and any failure, including a missing package, reaches
 * the subscriber as an error.
 */
package com.hikvision.park.upgrade;

import android.content.Context;
import android.content.pm.PackageManager;

import com.hikvision.park.common.api.bean.AppUpdateInfo;

import hik.common.hi.core.function.version.distribution.HiMobileDistributionPlatformDelegate;
import hik.common.hi.core.function.version.distribution.HiMobileDistributionPlatformDelegate.PublishedVersion;

import io.reactivex.Single;

/**
 * 版本检查：移动分发平台上发布的版本与已安装版本（versionCode）比较。
 * 返回的 Single 在订阅线程上阻塞请求，调用方自行指定 subscribeOn。
 */
public class UpgradeApi {

    public static Single<AppUpdateInfo> checkUpdate(Context context) {
        // A null branch means the main line.
        return checkBranchUpdate(context, null);
    }

    /**
     * @param branchSign 分支标识，为空时检查主线版本
     */
    public static Single<AppUpdateInfo> checkBranchUpdate(Context context, String branchSign) {
        return Single.fromCallable(() -> {
            PublishedVersion version = new HiMobileDistributionPlatformDelegate().getLatestVersion(context, branchSign);
            AppUpdateInfo info = new AppUpdateInfo();
            info.setAppName(version.appName);
            info.setVersionName(version.versionName);
            info.setContent(version.description);
            info.setDownloadUrl(version.downloadUrl);
            info.setMd5(version.md5);
            info.setUpdateType(version.forceUpdate);
            info.setNewVersion(version.versionCode > installedVersionCode(context));
            return info;
        });
    }

    private static int installedVersionCode(Context context) throws PackageManager.NameNotFoundException {
        // Flag 0 asks for no extra package details; only versionCode is read.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
}
