/*
 * Shows a strip of ads for one park and event type, either as an auto-rotating image banner or as
 * a looping video played through a proxy cache. onCreate reads the park id and event type from the
 * arguments, every onResume asks the presenter to load ads, and the presenter calls back
 * onAdsLoaded, which picks the image or video path from the first ad's media type. The presenter
 * keeps the loaded list, so getAdType, getDelayTime and getImageUrls only give real values after a
 * load. currentIndex is shared by the video completion and click listeners, so a tap opens the ad
 * that is playing.
 */
package com.hikvision.park.adbanner.cityservice;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hikvision.common.util.DensityUtils;
import com.hikvision.common.util.MD5Utils;
import com.hikvision.park.R;
import com.hikvision.park.common.GlobalApplication;
import com.hikvision.park.common.activity.CommonWebViewActivity;
import com.hikvision.park.common.api.bean.model.WebInfo;
import com.hikvision.park.common.api.bean.response.AdInfo;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

import lombok.SneakyThrows;

public class CityServiceAdBannerFragment extends BaseMvpFragment<CityServiceAdBannerPresenter> implements
        CityServiceAdBannerContract.View {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARK_ID = "park_id";
    private static final String ARG_TYPE_EVENT = "type_event";

    private Banner banner;
    private VideoView videoView;
    private LinearLayout adTagLayout;
    private ImageView defaultImageView;
    private CardView cardView;
    private LinearLayout adRootLayout;

    private int eventType;
    private long parkId;
    /**
     * Index of the ad whose video is playing; it survives reloads and is reset in setupVideoBanner
     * when a new list is shorter.
     */
    private int currentIndex = 0;

    /**
     * Renders every slide by the media type of the first ad, so all slides in one list use the
     * same rendering.
     */
    public class AdImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            String url = (String) path;
            // An empty URL, which getImageUrls gives when nothing is loaded, is skipped and the
            // view stays blank.
            if (!TextUtils.isEmpty(url)) {
                switch (presenter.getAdType()) {
                    case 0:
                        imageView.setImageURI(Uri.parse(url));
                        break;
                    case 1:
                        // Media type 1 goes through a Fresco controller with autoplay so animated
                        // images play; the cast holds because createImageView always builds a
                        // SimpleDraweeView.
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setUri(url).setAutoPlayAnimations(true).build();
                        ((SimpleDraweeView) imageView).setController(controller);
                    default:
                        // nothing to do
                        break;
                }
            }
        }

        @Override
        public ImageView createImageView(Context context) {
            // Inflated with no parent so the banner can attach it itself.
            return (SimpleDraweeView) getLayoutInflater().inflate(
                    R.layout.ads_pic_simple_drawee_view, null);
        }
    }

    @Override
    public CityServiceAdBannerPresenter createPresenter() {return new CityServiceAdBannerPresenter(); }

    @Override
    public void onAdsLoaded(List<AdInfo> ads) {
        // A null list arrives when the request failed, since the presenter passes null on error.
        if (null != ads && !ads.isEmpty()) {
            adRootLayout.setVisibility(View.VISIBLE);
            adTagLayout.setVisibility(eventType == 21 ||
                    eventType == 23 ? View.GONE : View.VISIBLE);
            defaultImageView.setVisibility(View.GONE);
            // Media type 2 on the first ad switches the whole list to video playback; any other
            // value uses the image banner.
            if (presenter.getAdType() == 2) {
                banner.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                setupVideoBanner(ads);
            } else {
                videoView.setVisibility(View.GONE);
                banner.setVisibility(View.VISIBLE);
                setupImageBanner(ads);
            }
        } else {
            // For event type 21 the root stays visible, so the default image shown in
            // onViewCreated remains when no ads come back.
            if (eventType != 21) {
                adRootLayout.setVisibility(View.GONE);
            }
        }
    }

    private void setupImageBanner(final List<AdInfo> ads) {
        banner.setBannerStyle(1);
        banner.setImageLoader(new AdImageLoader());
        banner.setImages(presenter.getImageUrls());
        banner.setBannerAnimation(Transformer.Default);
        // Only reached with a non-empty list, so autoplay is always switched on here.
        banner.isAutoPlay(ads.size() > 0);
        // The interval comes from the first ad; a zero interval falls back to 3000.
        banner.setDelayTime(presenter.getDelayTime() == 0 ? 3000 : presenter.getDelayTime());
        banner.setIndicatorGravity(6);
        banner.start();
        // Banner点击监听
        banner.setOnBannerListener(position -> onAdClicked(ads.get(position)));
    }

    public static CityServiceAdBannerFragment newInstance(long parkId, int eventType) {
        // Values go into the arguments bundle rather than fields so they are still there when the
        // system recreates the fragment.
        CityServiceAdBannerFragment fragment = new CityServiceAdBannerFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PARK_ID, parkId);
        args.putInt(ARG_TYPE_EVENT, eventType);
        fragment.setArguments(args);
        return fragment;
    }

    // 设置视频播放的回调
    @SneakyThrows
    private void setupVideoBanner(final List<AdInfo> ads) {
        // 加载视频第一帧作为视频背景；重新加载的列表变短时从第一个播起
        if (currentIndex >= ads.size()) {
            // Example: if the third video (index 2) was playing and the reload returns two ads,
            // playback restarts at index 0 instead of reading past the end.
            currentIndex = 0;
        }
        String url = ads.get(currentIndex).getMediaUrl();
        playVideo(url);
        // A still from the video covers the view until rendering starts; the frame is read from
        // the original URL, not the proxy.
        videoView.setBackground(new BitmapDrawable(Resources.getSystem(), presenter.getVideoFrame(url)));

        videoView.setOnPreparedListener(mp -> {
            // Once the first video frame renders, the still background is cleared so it no longer
            // hides the video.
            mp.setOnInfoListener((mp1, what, extra) -> {
                if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            });
        });
        videoView.setOnCompletionListener(mp -> {
            // Advances through the list and wraps: with three ads, index 2 goes back to 0, so the
            // videos loop without end.
            if (currentIndex < ads.size() - 1) {
                ++currentIndex;
            } else {
                currentIndex = 0;
            }
            playVideo(ads.get(currentIndex).getMediaUrl());
            videoView.start();
        });
        //设置视频播放错误的回调
        videoView.setOnErrorListener((mp, what, extra) -> {
            // Returning true marks the error handled, so the completion listener does not fire and
            // the loop stops at the failing video.
            videoView.stopPlayback();
            return true;
        });
        //设置视频Video点击监听
        cardView.setOnClickListener(view -> {
            // Reads currentIndex when tapped, so the click follows whichever video is playing at
            // that moment.
            onAdClicked(ads.get(currentIndex));
        });
        videoView.start();
    }

    private void onAdClicked(AdInfo ad) {
        // Link type 0 opens a URL (downloading it when it names an .apk, otherwise in the web
        // view), type 1 launches a WeChat mini program, and any other type does nothing.
        if (ad.getLinkType() == 0) {
            if (!TextUtils.isEmpty(ad.getLinkUrl())) {
                if (ad.getLinkUrl().endsWith(".apk")) {
                    // The MD5 of the link URL is passed to the download service along with the URL
                    // itself.
                    AdApkDownloadService.startDownload(requireContext(), MD5Utils.getMD5(ad.getLinkUrl()),
                            ad.getLinkUrl());
                } else {
                    WebInfo webInfo = new WebInfo().setUrl(ad.getLinkUrl()).setTitle(getString(R.string.advertising))
                            .setShareable(false);
                    Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                    intent.putExtra("web_info", webInfo);
                    startActivity(intent);
                }
            }
        } else if (ad.getLinkType() == 1) {
            if (!TextUtils.isEmpty(ad.getLinkUrl())) {
                // For link type 1 the link URL holds the mini program user name and page path
                // separated by a comma.
                String[] adStr = ad.getLinkUrl().split(",");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = adStr[0];
                req.path = adStr[1];
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID").sendReq(req);
            }
        }
    }

    private void playVideo(@NonNull String url) {
        // The URL is rewritten to the proxy cache server's address so the video streams through
        // that cache.
        String proxy = GlobalApplication.getProxyCacheServer(requireContext()).getProxyUrl(url);
        videoView.setVideoPath(proxy);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments parkId and eventType stay 0.
        if (getArguments() != null) {
            parkId = getArguments().getLong(ARG_PARK_ID);
            eventType = getArguments().getInt(ARG_TYPE_EVENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_city_service_ad_banner,
                container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        banner = view.findViewById(R.id.banner);
        videoView = view.findViewById(R.id.video);
        adTagLayout = view.findViewById(R.id.ll_ad_tag);
        defaultImageView = view.findViewById(R.id.iv_home_default_image);
        cardView = view.findViewById(R.id.card_view);
        adRootLayout = view.findViewById(R.id.ll_ad_root);
        // The root stays hidden until ads arrive, except for event type 21, which shows the
        // default image at once.
        if (eventType != 21) {
            adRootLayout.setVisibility(View.GONE);
        }
        if (eventType == 21) {
            defaultImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is fetched again whenever the fragment comes back
        // to the front.
        presenter.loadAds(parkId, eventType);
    }

    @Override
    public boolean updateLayoutParams() {
        LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) cardView.getLayoutParams();
        // Height comes from the presenter per event type; event types it does not list get a
        // height of 0.
        videoParams.height = presenter.getAdHeight(eventType);
        cardView.setLayoutParams(videoParams);
        FrameLayout.LayoutParams adRootLayoutParams = (FrameLayout.LayoutParams) adRootLayout.getLayoutParams();
        // Event type 23 gets 5dp above and below, event type 1 gets 20dp on top; other types keep
        // the layout's margins.
        if (eventType == 23) {
            adRootLayoutParams.topMargin = DensityUtils.dp2px(getResources(), 5);
            adRootLayoutParams.bottomMargin = DensityUtils.dp2px(getResources(), 5);
        }
        if (eventType == 1) {
            adRootLayoutParams.topMargin = DensityUtils.dp2px(getResources(), 20);
        }
        adRootLayout.setLayoutParams(adRootLayoutParams);
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks cover a fragment destroyed before onViewCreated bound the views.
        if (banner != null) {
            banner.releaseBanner();
        }
        if (videoView != null) {
            videoView.suspend();
        }
    }
}
