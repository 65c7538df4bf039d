/*
 * Shows a rotating ad banner whose content depends on the user's city. The location service is
 * created once the view exists. Its listener passes the located city, or null on failure, to the
 * presenter, which loads ads and calls back showBanners or showEmptyBanner. Location is refreshed
 * after the location permission is granted and again on every resume. The banner starts with one
 * empty entry, drawn as the default image, and clicks go by position to the presenter, which may
 * open a web page.
 */
package com.hikvision.park.adbanner.hik;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hikvision.common.util.DensityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.activity.CommonWebViewActivity;
import com.hikvision.park.common.api.bean.web.WebViewParams;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.location.provider.api.LocationHelper;
import com.hikvision.park.common.location.provider.api.LocationListener;
import com.hikvision.park.common.map.amap.LocationService;
import com.hikvision.park.common.location.provider.permission.AdStatistics;
import com.hikvision.park.common.third.map.bean.CommonLatLng;
import com.hikvision.park.common.third.map.bean.MapLocation;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 定制版广告Banner
 */
public class HikAdBannerFragment extends BaseMvpFragment<AdBannerPresenter>
        implements AdBannerContract.BannerView{

    private Banner banner;

    private CardView cardView;
    private LocationHelper locationService;

    private AdStatistics adStatistics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hik_ad_banner, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (banner != null) {
            banner.releaseBanner();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing lets the listener added in initLocation reload the ads when a location or a
        // failure is reported; it relies on onViewCreated having created the service.
        locationService.refreshLocation();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        banner = view.findViewById(R.id.banner);
        cardView = view.findViewById(R.id.card_view);

        // The location service must exist before initLocation adds its listener, and initLocation
        // also needs adStatistics, so these steps keep this order.
        locationService = new LocationService();
        locationService.init(getContext());
        adStatistics = new AdStatistics();
        initLocation();
        initBanner();


    }

    public static HikAdBannerFragment newInstance() {
        return new HikAdBannerFragment();
    }

    @Override
    public AdBannerPresenter createPresenter() {
        return new AdBannerPresenter();
    }

    @Override
    public void showBanners(List<String> bannerUrls) {
        banner.update(bannerUrls);
    }

    @Override
    public void showEmptyBanner() {
        // A single empty URL makes BannerImageLoader draw the default banner image instead of
        // leaving the banner blank.
        List<String> emptyImages = new ArrayList<>();
        emptyImages.add("");
        banner.update(emptyImages);
    }

    @Override
    public void openWebPage(String link, String title) {
        Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
        WebViewParams webViewParams = new WebViewParams()
                .setUrl(link).setTitle(title).setShowTitleBar(false);
        intent.putExtra("web_info", webViewParams);
        startActivity(intent);
    }

    /**
     * set banner card height to 165dp
     */
    @Override
public boolean onViewReady() {
    // The card's layout params are cast to FrameLayout.LayoutParams, so the card must sit directly
    // in a FrameLayout in the layout file.
    FrameLayout.LayoutParams cardViewLayoutParams
            = (FrameLayout.LayoutParams) cardView.getLayoutParams();
    cardViewLayoutParams.height = DensityUtils.dp2px(requireContext().getResources(), 165F);
    cardView.setLayoutParams(cardViewLayoutParams);
    return false;
}

    /**
     * Draws each banner entry: an empty or null URL gets the bundled default image, and any other
     * string is parsed as a URI and handed to the drawee view.
     */
    public class BannerImageLoader extends ImageLoader{

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            String url = (String) path;
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(R.drawable.bg_default_banner);
            } else {
                imageView.setImageURI(Uri.parse(url));
            }
        }

        @Override
        public ImageView createImageView(Context context) {
            // Each page view is inflated from a layout whose root must be a SimpleDraweeView, or
            // the cast fails.
            return (SimpleDraweeView) requireActivity().getLayoutInflater().inflate(R.layout.ads_pic_simple_drawee_view,null);
        }
    }

    private void initBanner() {
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader());
        // 先添加一张空图
        List<String> emptyImages = new ArrayList<>();
        emptyImages.add("");
        // One empty placeholder gives start() something to show before any ads arrive; update
        // later replaces it.
        banner.setImages(emptyImages);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(5000);
        //设置指示器位置（当banner模式中有指示器时)
        banner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        banner.start();

        // The position is the index in the current image list, which matches the presenter's ad
        // list when ads were shown.
        banner.setOnBannerListener(position -> {
            presenter.onBannerClicked(position);
        });
    }


    private void initLocation() {
        locationService.addLocationListener(new LocationListener() {
            @Override
            public void onLocationChanged(CommonLatLng latLng, MapLocation mapLocation) {
                // The city may be empty; the presenter then falls back to the saved city or to the
                // whole-nation text.
                presenter.loadAds(mapLocation.city);
            }

            @Override
            public void onLocationFailed(String reason) {
                // Passing null makes the presenter use the saved or whole-nation city, so a failed
                // location still loads ads.
                presenter.loadAds(null);
            }
        });
        // Only a granted permission triggers a refresh here; onResume still refreshes whatever
        // this result is.
        adStatistics.checkPermission(requireContext(), this, granted -> {
            if (granted) {
                locationService.refreshLocation();
            }
        });

    }

}
