/*
 * Declares how the ad banner presenter and view talk: the presenter loads ads for a city and
 * handles clicks by list position, and the view shows banner image URLs, an empty banner or a web
 * page.
 */
package com.hikvision.park.adbanner.hik;

import com.hikvision.park.common.base.BaseView;

import java.util.List;

/**
 * 广告页面的相关接口定义
 */
public interface AdBannerContract {

    interface Presenter {

        void loadAds(String city);
        /**
         * Banner item被点击，界面跳转
         *
         * @param position List数组的index，从0开始
         */
        void onBannerClicked(int position);
    }


    interface BannerView extends BaseView {

        /**
         * Show banners
         *
         * @param bannerUrls URLs
         */
        void showBanners(List<String> bannerUrls);

        void showEmptyBanner();
        void openWebPage(String link, String title);

    }

}
