/*
 * Downloads ad images to local storage. downloadAds takes a map from URL to file name and submits
 * one task per entry to a newly built thread pool. Each task starts an asynchronous OkHttp request
 * on a shared client that is created on first use. saveResponse streams a successful body to a
 * temp file and moves it into the ad directory only when its size matches. Failed requests are
 * only logged, unsuccessful responses are ignored, and a name already present in the temp
 * directory is not written again.
 */
package com.hikvision.park.common.util;

import com.hikvision.common.logging.PLog;
import com.hikvision.common.util.ThreadPoolHelper;
import com.hikvision.park.common.file.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 广告下载的工具类 只接受url的集合
 */
public class AdImageDownloader {
    private static final String TAG = "i";
    private static OkHttpClient httpClient;

    /**
     * 外部调用这个方法
     *
     * @param urls 广告链接map
     */
    public static void downloadAds(Map<String, String> urls) {
        // Null or empty input returns before any pool is built.
        if (urls == null || urls.isEmpty()) return;
        // 组装
        ThreadPoolHelper pool =
                new ThreadPoolHelper.Builder()
                        .setCorePoolSize(Math.min(urls.size(), 2))
                        .setKeepAliveTime(0) // 心跳为0 意味着如果闲置 空间会被清除掉
                        .setMaxPoolSize(urls.size())
                        .setCapacity(urls.size())
                        .build();
        try {
            Set<Map.Entry<String, String>> entries = urls.entrySet();
            PLog.i(TAG, entries.toString());
            for (Map.Entry<String, String> entry : entries) {
                // Each task only enqueues the OkHttp call, so the transfer runs on OkHttp's
                // dispatcher rather than on the pool thread.
                pool.execute(() -> downloadFile(entry.getKey(), entry.getValue()));
            }
        } catch (Exception e) {
            PLog.d(e);
        }
    }

    /**
     * 触发广告下载的方法
     *
     * @param url      广告的下载链接
     * @param fileName 广告生成的文件名称
     */
    public static void downloadFile(String url, String fileName) {
        if (httpClient == null){
            httpClient = new OkHttpClient();
        }

        Request request = new Request.Builder()
                .url(url).build();
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@org.jetbrains.annotations.NotNull okhttp3.Call call, @org.jetbrains.annotations.NotNull IOException e) {
                PLog.e("广告文件下载失败:" + e.getMessage());
            }

            @Override
            public void onResponse(@org.jetbrains.annotations.NotNull okhttp3.Call call, @org.jetbrains.annotations.NotNull Response response) {
                if (response.isSuccessful()) { // 判断响应是否成功
                    PLog.i(TAG, "请求成功: " + response.toString());
                    saveResponse(response, fileName);
                }
            }
        });
    }

    /**
     * @param response 下载响应
     * @param fileName 文件名，来自{@link AdImageDownloader#downloadFile(String, String)}
     */
    private static void saveResponse(Response response, String fileName) {
        InputStream is = response.body().byteStream();
        FileOutputStream fos = null;
        try {
            // The temp path is built by joining strings, so AD_TEMP_DIR must end with a separator.
            // The final path uses the two-argument File constructor.
            File file = new File(StoragePaths.AD_TEMP_DIR + fileName);
            if (!file.exists()) {
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                // contentLength is -1 when the response states no length, and that case is
                // accepted as complete below.
                long contentLength = response.body().contentLength();
                int len;
                long total = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                }
                // 检验文件的实际大小 与总大小contentLength是否匹配，若匹配（或长度未知）就进行文件修改；
                // a download cut short is removed so that it can be fetched again.
                if (contentLength == -1 || total == contentLength){
                    // With contentLength 2048, reading 2048 bytes moves the file into AD_DIR,
                    // while reading 1500 bytes deletes it.
                    file.renameTo(new File(StoragePaths.AD_DIR,fileName));
                } else {
                    file.delete();
                }
            }
        } catch (Exception e) {
            PLog.i(TAG, "writeFile: 我发生了异常" + e.getMessage());
            // Any exception while writing removes the partial temp file, so the existence check
            // above will not skip the next attempt.
            File file = new File(StoragePaths.AD_TEMP_DIR + fileName);
            if (file.exists()) {
                file.delete();
            }
            e.printStackTrace();
        } finally {
            // fos stays null when the temp file already existed, so only the input stream is
            // closed in that case.
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
