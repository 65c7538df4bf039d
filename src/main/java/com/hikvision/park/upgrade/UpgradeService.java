/*
 * Background service that fetches and installs an upgrade APK. startUpgrade packs the download
 * URL, a file name built from app name and version, and the expected MD5 into the start intent.
 * onStartCommand installs a file in the upgrade directory whose MD5 matches. Otherwise it leaves a
 * running download alone, or removes the old one, clears the directory and queues a new download
 * with the system DownloadManager. The queued id is kept in shared preferences between runs, and
 * the service stops itself after each command.
 */
package com.hikvision.park.upgrade;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.hikvision.common.logging.PLog;
import com.hikvision.common.util.FileUtils;
import com.hikvision.common.util.InstallUtils;
import com.hikvision.common.util.MD5Utils;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.AppUpdateInfo;
import com.hikvision.park.common.file.StoragePaths;

import java.io.File;

/**
 * 升级服务
 *
 */
public class UpgradeService extends Service {

    /**
     * Intent extra keys that onStartCommand reads back. DOWNLOAD_ID_KEY is instead the preference
     * key for the last queued download id.
     */
    public static final String DOWNLOAD_URL_KEY = "download_url";
    public static final String APK_NAME_KEY = "apk_name";
    public static final String APK_MD5_KEY = "apk_md5";
    public static final String DOWNLOAD_ID_KEY = "DOWNLOAD_ID";

    /**
     * Set in onCreate, which runs before any onStartCommand, so every command can use it.
     */
    private DownloadManager downloadManager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * 启动升级服务
     *
     * @param context Context
     * @param info    升级信息
     */
    public static void startUpgrade(Context context, AppUpdateInfo info) {
        Intent intent = new Intent(context, UpgradeService.class);
        intent.putExtra(DOWNLOAD_URL_KEY, info.getDownloadUrl());
        // For example, app name App and version 2.0 give App-2.0.apk. isApkDownloaded looks for
        // exactly this name.
        String apkName = info.getAppName() + "-" + info.getVersionName() + ".apk";
        intent.putExtra(APK_NAME_KEY, apkName);
        intent.putExtra(APK_MD5_KEY, info.getMd5());
        context.startService(intent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        prepareDownloadDir();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            PLog.e("Upgrade service intent is null");
            throw new RuntimeException("Upgrade service intent is null");
        }
        String url = intent.getStringExtra(DOWNLOAD_URL_KEY);
        String apkName = intent.getStringExtra(APK_NAME_KEY);
        String apkMD5 = intent.getStringExtra(APK_MD5_KEY);
        // A matching MD5 shows the file is complete, so it is installed without downloading again.
        if (isApkDownloaded(apkName, apkMD5)) {
            // apk已下载，直接触发安装
            InstallUtils.installApk(UpgradeService.this,
                    Uri.parse("file://" + StoragePaths.UPGRADE_DIR + apkName));
        } else {
            // 0 is the default when no id has been stored, so it means there was no earlier
            // download.
            long downloadId = (Long) SPUtils.get(getApplicationContext(), DOWNLOAD_ID_KEY, 0L);
            if (0L != downloadId && isDownloading(downloadId)) {
                PLog.d("Apk is downloading ...");
            } else {
                // 未下载，直接下载
                if (0L != downloadId) {
                    // 如果不是正在下载，但之前有下载过，先删除再重新下载
                    downloadManager.remove(downloadId);
                }
                // Clearing the directory removes partial or older APKs before the new download is
                // queued.
                FileUtils.deleteAllChildFiles(new File(StoragePaths.UPGRADE_DIR));
                startDownload(url, apkName);
            }
        }
        // Each branch either finishes at once or hands the work to DownloadManager, so the service
        // can stop right away.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * 判断apk是否已下载好
     *
     * @param apkName apk名称
     * @param md5     校验apk文件的md5，用于判断是否下载完成
     */
    private boolean isApkDownloaded(String apkName, String md5) {
        // A missing file, or one whose MD5 differs (such as a partial or other version), counts as
        // not downloaded.
        String apkPath = StoragePaths.UPGRADE_DIR + apkName;
        File apkFile = new File(apkPath);
        if (apkFile.exists()) {
            String fileMD5 = MD5Utils.getMD5(apkFile);
            if (TextUtils.equals(md5, fileMD5)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否正在下载
     *
     * @return 是否正在下载
     */
    private boolean isDownloading(long downloadId) {
        boolean isDownloading;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            // An id DownloadManager no longer knows gives an empty cursor and counts as not
            // downloading. Only pending or running status counts, so paused or failed downloads
            // are replaced.
            if (c != null && c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                isDownloading = DownloadManager.STATUS_PENDING == status ||
                        DownloadManager.STATUS_RUNNING == status;
            } else {
                isDownloading = false;
            }
        } catch (Exception e) {
            // A query failure is logged and treated as not downloading, which leads to a fresh
            // download.
            isDownloading = false;
            PLog.e(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return isDownloading;
    }

    /**
     * 下载升级apk
     *
     * @param url     apk下载url
     * @param apkName 下载到本地的apk名称
     */
    private void startDownload(String url, String apkName) {
        long downloadId = enqueueDownload(url, apkName);
        // The id is saved so a later start can find this download still running, or remove it.
        SPUtils.put(getApplicationContext(), DOWNLOAD_ID_KEY, downloadId);
    }

    /**
     * 准备下载目录
     */
    private void prepareDownloadDir() {
        File downloadDir = new File(StoragePaths.UPGRADE_DIR);
        if (downloadDir.exists()) {
            String[] children = downloadDir.list();
            if (children != null && children.length > 0) {
                downloadDir.delete();
            }
        }
        downloadDir.mkdir();
    }

    /**
     * 放入下载队列中
     *
     * @param url     apk下载url
     * @param apkName 下载到本地的apk名称
     * @return 下载id，用于查询下载进度和状态
     */
    private long enqueueDownload(String url, String apkName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Both Wi-Fi and mobile data are allowed, and the download stays visible in the
        // notification bar.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |
                DownloadManager.Request.NETWORK_MOBILE);
        // 通知栏中显示
        String downloadTitle = getString(R.string.app_update_format, getString(R.string.app_name));
        request.setTitle(downloadTitle);
        request.setDescription(apkName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // 在私有目录下的下载的文件
        request.setDestinationInExternalFilesDir(this, "CityPark",
                "Upgrade/" + apkName);
        // enqueue returns the id at once. The transfer runs in the system service and continues
        // after this service stops.
        return downloadManager.enqueue(request);
    }
}
