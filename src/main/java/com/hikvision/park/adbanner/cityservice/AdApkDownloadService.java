/*
 * Turns each start's two extras into one system download request for an .apk, enqueues it and
 * stops at once. The transfer and its completion notification are left to DownloadManager, so this
 * service does not outlive the call.
 */
package com.hikvision.park.adbanner.cityservice;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.hikvision.park.R;

/**
 * 广告安装包下载服务：由系统下载管理器把安装包按给定的名称（下载地址的MD5）下载到广告目录。
 */
public class AdApkDownloadService extends Service {

    private static final String APK_NAME_KEY = "apk_name";
    private static final String DOWNLOAD_URL_KEY = "download_url";

    /**
     * apkName is passed without an extension, because onStartCommand appends ".apk" and also uses
     * the result as the notification description.
     */
    public static void startDownload(Context context, String apkName, String url) {
        Intent intent = new Intent(context, AdApkDownloadService.class);
        intent.putExtra(APK_NAME_KEY, apkName);
        intent.putExtra(DOWNLOAD_URL_KEY, url);
        context.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String apkName = intent.getStringExtra(APK_NAME_KEY) + ".apk";
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(intent.getStringExtra(DOWNLOAD_URL_KEY)));
        request.setTitle(getString(R.string.advertising));
        request.setDescription(apkName);
        // The package MIME type is what lets the completed notification open the installer.
        request.setMimeType("application/vnd.android.package-archive");
        // 下载完成后点通知即可安装
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 即 StoragePaths.AD_DIR
        request.setDestinationInExternalFilesDir(this, "CityPark", "Ad/" + apkName);
        ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // Stopping right after enqueue is possible because DownloadManager carries the download on
        // by itself.
        stopSelf(startId);
        // Not sticky, so a killed process never re-enqueues a request.
        return START_NOT_STICKY;
    }
}
