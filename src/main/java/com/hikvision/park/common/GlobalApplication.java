/*
 * Application subclass that sets stored preferences and starts logging, crash logging, Fresco,
 * local storage, sharing and the WeChat API when the process starts, and lazily holds one video
 * proxy cache server per application. The static block runs once when the class loads, before
 * onCreate, so every pull-to-refresh layout created later gets the same classic header. onCreate
 * first normalises preference values, then initialises the libraries, and last requests the OAID
 * asynchronously.
 */
package com.hikvision.park.common;

import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.hikvision.common.logging.CrashLogger;
import com.hikvision.common.logging.PLog;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.file.StoragePaths;
import com.hikvision.park.common.config.CouponUtils;
import com.hikvision.park.common.share.SocialShareHelper;
import com.hikvision.park.common.sdk.store.LocalStore;
import com.hikvision.park.common.util.CacheCleaner;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import hik.common.hi.framework.manager.HiFrameworkApplication;

public class GlobalApplication extends HiFrameworkApplication {

    /**
     * Filled from the MdidSdkHelper callback only on Android 10 and later; it stays null until the
     * callback fires and on older versions.
     */
    public static String oaid;

    private HttpProxyCacheServer proxyCacheServer;

    static {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            ClassicsHeader header = new ClassicsHeader(context);
            header.setFinishDuration(500);
            return header;
        });
    }

    /**
     * Any context works because the application object is taken from it; the server is built on
     * the first call and reused afterwards.
     */
    public static HttpProxyCacheServer getProxyCacheServer(Context context) {
        GlobalApplication app = (GlobalApplication) context.getApplicationContext();
        HttpProxyCacheServer proxyCacheServer = app.proxyCacheServer;
        if (proxyCacheServer == null) {
            proxyCacheServer = app.createProxyCacheServer();
            app.proxyCacheServer = proxyCacheServer;
        }
        return proxyCacheServer;
    }

    private HttpProxyCacheServer createProxyCacheServer() {
        // Caches into the external cache directory, capped at 200 * 1024 * 1024 = 209,715,200
        // bytes and three files; the L suffix keeps the product a long.
        return new HttpProxyCacheServer.Builder(this)
                .cacheDirectory(getExternalCacheDir())
                .maxCacheSize(200 * 1024 * 1024L)// 200M
                .maxCacheFilesCount(3).build();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, before onCreate runs, so classes
        // from secondary dex files can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The default dealer id is written only when none is stored, while branch_sign is cleared
        // on every start.
        if (!SPUtils.contains(this, "driverDealerId")) {
            SPUtils.put(this, "driverDealerId", 104L);
        }
        SPUtils.put(this, "branch_sign", "");

        // 关闭debug_mode
        int debugMode = (int) SPUtils.get(this, "DEBUG_MODE", 0);
        // A stored DEBUG_MODE of 1 lasts one launch: the flag is reset, the debug city, MSP URL
        // and UI config overrides are removed, the dealer id returns to its default and caches are
        // cleared.
        if (debugMode == 1) {
            SPUtils.put(this, "DEBUG_MODE", 0);
            SPUtils.put(this, "driverDealerId", 104L);
            SPUtils.remove(this, "DEBUG_CITY");
            SPUtils.remove(this, "DEBUG_MSP_URL");
            SPUtils.remove(this, "UI_CONFIG_TYPE");
            CacheCleaner.getInstance(this).clean();
        }

        PLog.initLogger("cityparking");
        CrashLogger.getInstance().init(this, StoragePaths.LOG_DIR);
        Fresco.initialize(this);
        LocalStore.getInstance().init(this);
        SocialShareHelper.initSdk(true);

        LocalStore.setup(this);
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        CouponUtils.init(this);
        // 获取oaid
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MdidSdkHelper.InitSdk(this, true, (support, supplier) -> oaid = supplier.getOAID());
        }
    }
}
