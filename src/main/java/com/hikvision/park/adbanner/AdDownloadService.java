/*
 * Each start subscribes one ad-list request. On success it stores the list, creates the ad
 * directories and hands the URLs to AdImageDownloader, then stops for that start id; on error it
 * logs and stops the same way. onDestroy disposes the last subscription.
 */
package com.hikvision.park.adbanner;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cloud.api.JsonUtils;
import com.hikvision.common.logging.PLog;
import com.hikvision.common.util.MD5Utils;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.AdItem;
import com.hikvision.park.common.file.StoragePaths;
import com.hikvision.park.common.network.ParkApi;
import com.hikvision.park.common.util.AdImageDownloader;
import com.hikvision.park.common.util.AppPrefs;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * 广告下载服务：取定位城市（没有时全国）的广告列表存起来，供启动页（SplashActivity）读取，
 * 再把广告文件下载到广告目录，文件名为资源地址的MD5。
 */
public class AdDownloadService extends Service {

    /**
     * Holds the request of the latest start only; that is the one onDestroy disposes.
     */
    private Disposable disposable;

    public static void launch(Context context) {
        context.startService(new Intent(context, AdDownloadService.class));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String city = AppPrefs.getLocateCity(this);
        if (TextUtils.isEmpty(city)) {
            city = getString(R.string.whole_nation);
        }
        disposable = ParkApi.getInstance(this).fetchAdvertisings(city).subscribe(result -> {
            List<AdItem> ads = result.getList();
            // The JSON is saved before any file download begins, so SplashActivity sees the new
            // list even while the files are still arriving.
            AppPrefs.setScreenAdJsonData(this, JsonUtils.getGson().toJson(ads));
            // AdImageDownloader 不建目录，先在这里备好
            new File(StoragePaths.AD_DIR).mkdirs();
            new File(StoragePaths.AD_TEMP_DIR).mkdirs();
            // Keying by URL means ads that share a resource produce one download; the value is the
            // MD5 used as the file name.
            Map<String, String> urls = new HashMap<>();
            for (AdItem ad : ads) {
                if (!TextUtils.isEmpty(ad.getResourceUrl())) {
                    urls.put(ad.getResourceUrl(), MD5Utils.getMD5(ad.getResourceUrl()));
                }
            }
            AdImageDownloader.downloadAds(urls);
            // stopSelf(startId) stops the service only if no later start has arrived, so an
            // overlapping start keeps it alive until that start finishes.
            stopSelf(startId);
        }, throwable -> {
            PLog.e(throwable);
            stopSelf(startId);
        });
        // Not sticky: if the process is killed, the fetch is not repeated until launch is called
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
