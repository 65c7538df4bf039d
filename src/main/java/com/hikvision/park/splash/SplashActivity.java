/*
 * Runs the launch screen: on its first start it refreshes the login token and checks for an app
 * upgrade. The upgrade result decides when a background Timer either picks a cached screen ad or
 * moves straight on. A chosen ad is shown on the UI thread as a video or an image with a skip
 * countdown. A click on the ad opens a web page, starts an APK download or launches a mini
 * program. Every exit goes through goToMain, and onDestroy releases the subscriptions, timers and
 * video.
 */
package com.hikvision.park.splash;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.cloud.api.exception.ApiException;
import com.cloud.api.exception.NetworkException;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hikvision.common.logging.PLog;
import com.hikvision.common.util.MD5Utils;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.R;
import com.hikvision.park.adbanner.cityservice.AdApkDownloadService;
import com.hikvision.park.common.activity.CommonWebViewActivity;
import com.hikvision.park.common.api.bean.AppUpdateInfo;
import com.hikvision.park.common.api.bean.param.NickNameRequest;
import com.hikvision.park.common.api.bean.web.WebViewParams;
import com.hikvision.park.common.api.bean.AdItem;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.common.dialog.AppUpdateDialog;
import com.hikvision.park.common.file.StoragePaths;
import com.hikvision.park.common.config.CouponUtils;
import com.hikvision.park.common.sdk.store.LocalStore;
import com.hikvision.park.common.network.ParkApi;
import com.hikvision.park.common.util.AppPrefs;
import com.hikvision.park.guide.GuideActivity;
import com.hikvision.park.main.MainActivity;
import com.hikvision.park.permissiondesc.PermissionDescriptionActivity;
import com.hikvision.park.upgrade.UpgradeApi;
import com.hikvision.park.upgrade.UpgradeService;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.google.gson.Gson;

import io.reactivex.disposables.CompositeDisposable;

import hik.common.hi.core.function.version.HiVersion;
import hik.common.hi.core.function.version.distribution.HiMobileDistributionPlatformDelegate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lombok.SneakyThrows;

public class SplashActivity extends BaseActivity {

    private ImageView splashImage;
    private TextView skipText;
    private SimpleDraweeView adImage;
    private VideoView adVideo;
    private FrameLayout videoContainer;

    /**
     * Holds the token refresh and upgrade check subscriptions so onDestroy can dispose them,
     * dropping any result that would arrive after this screen is gone.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private ParkApi apiService;
    /**
     * 启动页广告的倒计时
     */
    private SkipCountDownTimer countDownTimer;

    /**
     * Background timer that delays the ad decision. scheduleAdDisplay replaces it on each call, so
     * only the latest delay runs, and onDestroy cancels it.
     */
    private Timer timer;

    /**
     * 刷新token和版本检查只在启动时做一次，回到本页不再重复
     */
    private boolean startChecked;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .hideBar(BarHide.FLAG_HIDE_BAR).init();
        splashImage = findViewById(R.id.iv_splash);
        skipText = findViewById(R.id.tv_skip);
        adImage = findViewById(R.id.simple_draw_view_ad);
        videoContainer = findViewById(R.id.fl_video);
        adVideo = findViewById(R.id.video_view_ad);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        apiService = ParkApi.getInstance(this);
        // 进行版本管理设置，使用的是移动分发平台
        HiVersion.getInstance().setVersionDelegate(new HiMobileDistributionPlatformDelegate());
        // The flag is removed on every launch, so whatever it records starts over each time this
        // screen is created.
        SPUtils.remove(this, "NOTIFICATION_ENABLE_TIP_CLOSE_FLAG");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here keeps late refresh or upgrade callbacks from acting on a destroyed
        // activity. The timer, countdown and video are stopped for the same reason. Each is
        // null-checked because it is only created once its step is reached.
        disposables.dispose();
        if (timer != null) {
            timer.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (adVideo != null) {
            adVideo.suspend();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The start is logged on every onStart. The network work below runs only once, because
        // startChecked stays true for the life of this instance.
        logAppStart();
        if (!startChecked) {
            startChecked = true;
            refreshToken();
            checkUpgrade();
        }
    }

    /**
     * 记录app启动信息
     */
    private void logAppStart() {
        PLog.i("app start, version code:[10001], version name:[1.0.1], build time:[202105061123], baseline version:[V2.3.1]");
    }

    /**
     * 刷新token
     */
    private void refreshToken() {
        // Without a login there is no refresh token to send, so no request is made.
        if (AuthManager.isLoggedIn()) {
            String oldToken = AppPrefs.getRefreshToken(this);
            NickNameRequest nickNameRequest = new NickNameRequest();
            nickNameRequest.setRefreshToken(oldToken);
            // Both tokens are stored before LocalStore is told, so anything it triggers reads the
            // new values.
            disposables.add(apiService.refreshToken(nickNameRequest)
                    .subscribe(refreshTokenInfo -> {
                        AppPrefs.setToken(this, refreshTokenInfo.getToken());
                        AppPrefs.setRefreshToken(this, refreshTokenInfo.getRefreshToken());
                        LocalStore.onTokenRefreshed();
                    }, throwable -> {
                        if (throwable instanceof ApiException) {
                            String code = ((ApiException) throwable).getErrorCode();
                            // Only these three error codes force a new login. Any other failure,
                            // network ones included, keeps the old tokens and is just logged.
                            if (TextUtils.equals(code, "209") || TextUtils.equals(code, "401")
                                    || TextUtils.equals(code, "0xd12501001")) {
                                // 刷新token失败，需重新登录
                                AuthManager.reLogin(this);
                            }
                        }
                        logLoginError(throwable);
                    })
            );
        }
    }

    /**
     * Picks the ad to show from the cached JSON list, starting at the saved rotation index and
     * skipping ads whose file is not in the ad directory. It runs on the Timer thread, so a found
     * ad reaches showAd through runOnUiThread. With no list, no directory listing or no cached
     * file, it goes to the main screen instead.
     */
    private void showCachedAd() {
        String jsonString = AppPrefs.getScreenAdJsonData(this);
        if (!TextUtils.isEmpty(jsonString)) {
            Gson gson = new Gson();
            List<AdItem> items = gson.fromJson(jsonString,
                    new com.google.gson.reflect.TypeToken<List<AdItem>>() {}.getType());
            int currentIndex = AppPrefs.getScreenAdPlatyIndex(this);
            // A saved index can point past a shorter list, so it restarts at 0. For example, index
            // 3 with 2 items starts at item 0.
            if (currentIndex >= items.size()) {
                currentIndex = 0;
            }
            File[] imageFiles = new File(StoragePaths.AD_FILE_DIR).listFiles();
            if (imageFiles == null) {
                goToMain();
                return;
            }
            int checkedCount = 0;
            while (currentIndex < items.size()) {
                // Ad files are named by the MD5 of their resource URL, and any path containing
                // that hash counts as the cached file.
                String md5Name = MD5Utils.getMD5(items.get(currentIndex).getResourceUrl());
                for (File file : imageFiles) {
                    if (file.getAbsolutePath().contains(md5Name)) {
                        // 广告文件存在
                        AdItem adItem = items.get(currentIndex);
                        int adPosition = currentIndex;
                        runOnUiThread(() -> showAd(adItem, adPosition));
                        return;
                    }
                }
                // checkedCount ends the search once every item has been tried, even though the
                // index wraps. For example, 3 items starting at index 2 try 2, 0 and 1, then give
                // up.
                currentIndex++;
                checkedCount++;
                // 如果已经遍历完了一圈了，那就不显示广告
                if (checkedCount == items.size()) {
                    break;
                }
                if (currentIndex == items.size()) {
                    currentIndex = 0;
                }
            }
            goToMain();
        } else {
            goToMain();
        }
    }

    private void checkUpgrade() {
        // A stored branch sign selects the branch update check instead of the normal one. Both
        // paths handle the result the same way.
        String branchSign = (String) SPUtils.get(this, "branch_sign", "");
        if (TextUtils.isEmpty(branchSign)) {
            disposables.add(UpgradeApi.checkUpdate(this)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(appUpdateInfo -> {
                        // A new version shows the dialog and holds back the ad step until the
                        // dialog is answered. Otherwise the ad step follows after one second, and
                        // after an error it follows at once.
                        if (appUpdateInfo.hasNewVersion()) {
                            showUpdateDialog(appUpdateInfo);
                        } else {
                            scheduleAdDisplay(1000);
                        }
                    }, throwable -> {
                        logLoginError(throwable);
                        scheduleAdDisplay(0);
                    }));
        } else {
            disposables.add(UpgradeApi.checkBranchUpdate(this, branchSign)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(appUpdateInfo -> {
                        if (appUpdateInfo.hasNewVersion()) {
                            showUpdateDialog(appUpdateInfo);
                        } else {
                            scheduleAdDisplay(1000);
                        }
                    }, throwable -> {
                        logLoginError(throwable);
                        scheduleAdDisplay(0);
                    }));
        }

    }

    /**
     * The message tail depends on the failure kind: the server message for an API error, or a
     * string resource for network and other errors. The throwable itself is then logged too.
     * Upgrade check failures also pass through here.
     */
    private void logLoginError(Throwable throwable) {
        String msg = "Login failed at app start, ";
        if (throwable instanceof ApiException) {
            msg = msg + ((ApiException) throwable).getErrorMessage();
        } else if (throwable instanceof NetworkException) {
            msg = msg + getString(R.string.network_not_connected);
        } else {
            msg = msg + getString(R.string.server_or_network_error);
        }
        PLog.e(msg);
        PLog.e(throwable);
    }

    private void scheduleAdDisplay(int delay) {
        // Cancelling the previous timer before creating a new one keeps at most one pending ad
        // step.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread. With screen ads turned off it goes straight
                // to the main screen.
                if (CouponUtils.isScreenAdEnabled()) {
                    showCachedAd();
                } else {
                    goToMain();
                }
            }
        }, delay);
    }

    private void showUpdateDialog(AppUpdateInfo appUpdateInfo) {
        AppUpdateDialog appUpdateDialog = new AppUpdateDialog();
        Bundle dialogArguments = new Bundle();
        dialogArguments.putSerializable("update_info", appUpdateInfo);
        appUpdateDialog.setArguments(dialogArguments);
        appUpdateDialog.setConfirmCallback(confirm -> {
            if (confirm) {
                UpgradeService.startUpgrade(SplashActivity.this, appUpdateInfo);
            }
            // Update type 1 finishes this screen after the answer, whether or not the download was
            // started. Any other type carries on to the ad step after one second.
            if (appUpdateInfo.getUpdateType() == 1) {
                finish();
            } else {
                scheduleAdDisplay(1000);
            }
        });
        appUpdateDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * 显示广告，需要传入一个处于广告列表中的index值
     *
     * @param adItem 广告请求结果返回实体类，包含广告相关信息
     * @param adPoistion 当前广告的位置
     */
    @SneakyThrows
    private void showAd(AdItem adItem, int adPoistion) {
        splashImage.setVisibility(View.GONE);
        // The countdown length comes from the ad duration in seconds, with one tick per second.
        // For example, a duration of 5 gives 5000 ms.
        countDownTimer = new SkipCountDownTimer(adItem.getDuration() * 1000, 1000);
        skipText.setVisibility(View.VISIBLE);
        skipText.setOnClickListener(view -> goToMain());
        if (adItem.getType() == 2) {// 视频
            videoContainer.setVisibility(View.VISIBLE);
            // This is the same file showCachedAd found: the MD5 of the resource URL inside the ad
            // directory.
            String videoPath = StoragePaths.AD_FILE_DIR + MD5Utils.getMD5(adItem.getResourceUrl());
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(videoPath);
            // A frame near the start becomes the view background, so the view is not blank while
            // the player prepares. The info listener clears it once rendering starts.
            Bitmap bitmap = metadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            adVideo.setBackground(new BitmapDrawable(Resources.getSystem(), bitmap));
            metadataRetriever.release();
            adVideo.setVideoPath(videoPath);
            adVideo.setOnPreparedListener((mediaPlayer) -> mediaPlayer.setOnInfoListener((MediaPlayer mp, int what, int extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    // 开始显示视频帧，去掉预览图
                    adVideo.setBackgroundColor(0);
                }
                // Returning true marks every info event as handled.
                return true;
            }));
            videoContainer.setOnClickListener((view) -> handleAdClick(adItem.getClickType(), adItem.getClickParam()));
            adVideo.start();
        } else {
            adImage.setVisibility(View.VISIBLE);
            // Type 0 loads a still image by URI. Type 1 builds a controller with auto-played
            // animations so animated images move. Any other non-video type leaves the view empty
            // but still clickable.
            if (adItem.getType() == 0) {//不支持gif
                adImage.setImageURI("file://" + StoragePaths.AD_FILE_DIR + MD5Utils.getMD5(adItem.getResourceUrl()));
            } else if (adItem.getType() == 1) {//支持gif
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri("file://" + StoragePaths.AD_FILE_DIR + MD5Utils.getMD5(adItem.getResourceUrl()))
                        .setAutoPlayAnimations(true)
                        .build();
                adImage.setController(controller);
            }
            adImage.setOnClickListener(view -> handleAdClick(adItem.getClickType(), adItem.getClickParam()));
        }
        // The countdown starts only after the ad view is set up. The next index saved below can
        // equal the list size, and showCachedAd wraps it to 0 on the next launch.
        countDownTimer.start();
        // 设置下一个播放的广告的Index
        AppPrefs.setScreenAdPlatyIndex(this, adPoistion + 1);
    }

    /**
     * Starts the main screen and, when needed, the guide and permission description screens as one
     * stack. startActivities puts the last intent on top, so the permission screen and then the
     * guide are seen before the main screen. Finishing afterwards keeps this screen out of back
     * navigation.
     */
    private void goToMain() {
        List<Intent> intents = new ArrayList<>();
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intents.add(mainIntent);
        // The guide is added until the stored guide version equals "1". The permission screen is
        // added while the first-open flag is true or unset.
        if (!TextUtils.equals((String) SPUtils.get(getApplicationContext(), "GUIDE_VERSION", ""), "1")) {
            intents.add(new Intent(this, GuideActivity.class));
        }
        if ((Boolean) SPUtils.get(getApplicationContext(), "IS_FIRST_OPEN_APP", true)) {
            intents.add(new Intent(this, PermissionDescriptionActivity.class));
        }
        startActivities(intents.toArray(new Intent[intents.size()]));
        finish();
    }

    /**
     * 处理点击事件
     *
     * @param type 广告的类型，有可能是小程序或者广告链接
     * @param param 点击事件的广告链接信息
     */
    private void handleAdClick(int type, String param) {
        // A param ending in .apk is downloaded in the background under its MD5 name while the app
        // moves on. Any other link opens in the web screen. Either way the countdown is cancelled,
        // so a later tick cannot call goToMain again. An empty param makes the click do nothing.
        if (type == 0) {// 广告链接
            if (!TextUtils.isEmpty(param)) {
                if (param.endsWith(".apk")) {// 如果是一个apk，直接下载
                    AdApkDownloadService.startDownload(SplashActivity.this, MD5Utils.getMD5(param), param);
                    goToMain();
                } else {
                    Intent webIntent = new Intent(SplashActivity.this, CommonWebViewActivity.class);
                    WebViewParams webViewParams = new WebViewParams().setUrl(param)
                            .setTitle(getString(R.string.advertising))
                            .setShareable(false);
                    webIntent.putExtra("web_info", webViewParams);
                    // goToMain runs first so the web page is started after the main stack and ends
                    // up on top of it.
                    goToMain();
                    startActivity(webIntent);
                }
                countDownTimer.cancel();
            }
        } else if (type == 1) {
            if (!TextUtils.isEmpty(param)) {
                // The param holds the mini program id and its path separated by a comma. For
                // example, "id,path" sets userName to id and path to path.
                String[] miniProgram = param.split(",");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = miniProgram[0];// 填小程序原始id
                req.path = miniProgram[1];
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                api.sendReq(req);
                goToMain();
                countDownTimer.cancel();
            }
        }
    }

    /**
     * Updates the skip label each second and leaves for the main screen when the remaining time
     * reads one second, so the last second is not waited out.
     */
    class SkipCountDownTimer extends CountDownTimer {

        public SkipCountDownTimer(long duration, long countDownInterval) {
            super(duration, countDownInterval);
        }

        @Override
        public void onTick(long millis) {
            skipText.setText(getString(R.string.skip_ad_count_down_s, millis / 1000));
            // millis / 1000 rounds down, so for example 1999 ms shows 1 and triggers the exit.
            if ((millis / 1000) == 1) {
                goToMain();
            }
        }

        @Override
        public void onFinish() {
            // 倒计时没有停在1秒（时长为0或跳过了这一拍）时，结束时进入主页
            if (!isFinishing()) {
                goToMain();
            }
        }

    }

}
