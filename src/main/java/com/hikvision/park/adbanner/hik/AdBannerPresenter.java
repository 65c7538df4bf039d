/*
 * Loads the ad list for a city and keeps it in adList, so that banner click positions can later be
 * mapped back to the ads shown. An empty city falls back first to the saved located city, then to
 * the whole-nation string. A non-empty result shows one image URL per ad, and a null or empty one
 * shows the empty banner.
 */
package com.hikvision.park.adbanner.hik;

import android.text.TextUtils;

import com.cloud.api.request.ApiRequests;

import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.AdItem;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad banner presenter
 */
public class AdBannerPresenter extends BasePresenter<AdBannerContract.BannerView>
        implements AdBannerContract.Presenter {

    private List<AdItem> adList;


    @Override
    public void loadAds(String city) {
        if (TextUtils.isEmpty(city)) {
            city = AppPrefs.getLocateCity(getContext());
            if (TextUtils.isEmpty(city)) {
                city = getContext().getString(R.string.whole_nation);// 全国
            }
        }
        subscribeWithLoading(ApiRequests.getAdList(city), false, response -> {
            adList = response.getData();
            if (adList != null && adList.size() > 0) {
                getView().showBanners(buildImageUrls());
            } else {
                getView().showEmptyBanner();
            }
        });
    }

    /**
     * URLs are added in adList order, so banner position i is adList entry i when a click comes
     * back.
     */
    private List<String> buildImageUrls() {
        List<String> urls = new ArrayList<>(adList.size());
        if (adList == null || adList.size() <= 0) {
            urls.add("");
        } else {
            for (int i = 0, len = adList.size(); i < len; i++) {
                urls.add(adList.get(i).getImageUrl());
            }
        }
        return urls;
    }

    @Override
    public void onBannerClicked(int position) {
        if (adList != null && adList.size() > 0) {
            AdItem adItem = adList.get(position);
            if (!TextUtils.isEmpty(adItem.getLink())) {
                getView().openWebPage(adItem.getLink(), adItem.getTitle());
            }
        }
    }
}
