/*
 * Builds an ad query from the event type and screen size, fetches the ad list, and keeps it for
 * the fragment. Each success stores the response list and hands it to the view; a failure hands
 * the view null and leaves the stored list as it was. The getters answer from that stored list,
 * taking media type and interval from the first entry only, and getVideoFrame pulls a still frame
 * from a video URL.
 */
package com.hikvision.park.adbanner.cityservice;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.cloud.api.request.ApiRequests;
import com.hikvision.common.util.AppUtils;
import com.hikvision.common.util.DensityUtils;
import com.hikvision.park.common.api.bean.request.AdQueryRequest;
import com.hikvision.park.common.api.bean.response.AdInfo;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lombok.SneakyThrows;

public class CityServiceAdBannerPresenter extends BasePresenter<CityServiceAdBannerContract.View>
        implements CityServiceAdBannerContract.Presenter {

    private List<AdInfo> adList;

    /**
     * Event type 20 uses the full screen width; others subtract 20dp, e.g. a 1080px screen at
     * density 3 gives 1080 - 60 = 1020.
     */
    private int calcAdWidth(int eventType) {
        int width;
        if (eventType == 20) {
            // 全屏显示，无需margin
            width = AppUtils.getScreenWidth(getContext());
        } else {
            width = AppUtils.getScreenWidth(getContext()) -
                    DensityUtils.dp2px(getContext().getResources(), 20);
        }

        return width;
    }

    @Override
    public int getAdHeight(int eventType) {
        // 根据eventType计算广告位高度
        int height = 0;
        // Event types not listed here give 0, which is both sent in the request and used as the
        // card height.
        if (eventType == 1
                || eventType == 6) {
            height = DensityUtils.dp2px(getContext().getResources(), 225);
        } else if (eventType == 23) {
            height = DensityUtils.dp2px(getContext().getResources(), 82);
        } else if (eventType == 21) {
            height = DensityUtils.dp2px(getContext().getResources(), 164);
        }
        return height;
    }

    @Override
    public int getAdType() {
        // With nothing loaded the type is 0, which the fragment renders as plain image URIs.
        return adList != null && adList.size() > 0 ? adList.get(0).getMediaType() :
                0;
    }

    @Override
    public int getDelayTime() {
        return adList != null && adList.size() > 0 ? adList.get(0).getInterval() : 0;
    }

    @Override
    public void loadAds(long parkId, int eventType) {
        AdQueryRequest request = new AdQueryRequest();
        request.setWidth(calcAdWidth(eventType));
        request.setHeight(getAdHeight(eventType));
        request.setEventType(eventType);
        request.setParkId(parkId);

        subscribeWithFlag(ApiRequests.queryAdList(request), false, response -> {
            // The list is stored before the callback so getters called from onAdsLoaded see the
            // new data.
            adList = response.getData();
            getView().onAdsLoaded(adList);
        }, err -> {
            handleError(err);
            getView().onAdsLoaded(null);
        });
    }

    @Override
    public List<String> getImageUrls() {
        List<String> urls = new ArrayList<>();
        if (adList != null && adList.size() > 0) {
            for (int i = 0; i < adList.size(); ++i) {
                urls.add(adList.get(i).getMediaUrl());
            }
        } else {
            // A single empty entry keeps the banner's list non-empty when there are no ads.
            urls.add("");
        }
        return urls;
    }

    @Override
    @SneakyThrows
    public Bitmap getVideoFrame(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // An empty header map is passed with the URL; an invalid source throws
            // IllegalArgumentException, which leaves bitmap null.
            retriever.setDataSource(videoPath, new HashMap<>());
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            // Released in finally so the retriever is freed whether or not a frame was read.
            retriever.release();
        }
        return bitmap;
    }
}
