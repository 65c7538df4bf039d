/*
 * Declares the two sides of the city service ad banner: a view that receives loaded ads, and a
 * presenter that loads them and answers sizing, timing and media questions from the loaded list.
 */
package com.hikvision.park.adbanner.cityservice;

import android.graphics.Bitmap;

import com.hikvision.park.common.api.bean.response.AdInfo;
import com.hikvision.park.common.base.BaseView;

import java.util.List;

public interface CityServiceAdBannerContract {

    public interface View extends BaseView {

        void onAdsLoaded(List<AdInfo> ads);

    }

    public interface Presenter {

        int getAdType();

        int getDelayTime();

        void loadAds(long parkId, int eventType);

        List<String> getImageUrls();
        int getAdHeight(int eventType);

        Bitmap getVideoFrame(String videoPath);

    }

}
