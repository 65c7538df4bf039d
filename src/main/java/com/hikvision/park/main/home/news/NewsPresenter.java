/*
 * Loads the home news list and hands the view one list instance, created once and refilled on each
 * non-empty response. An empty response returns early, so the view keeps showing the previous
 * news.
 */
package com.hikvision.park.main.home.news;

import com.cloud.api.request.ApiRequests;
import com.hikvision.park.common.api.bean.w0.NewsItem;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class NewsPresenter extends BasePresenter<NewsContract.View>
        implements NewsContract.Presenter {

    private List<NewsItem> newsList;

    @Override
    public void loadNews() {
        subscribeWithLoading(ApiRequests.getNewsList(), false, response -> {
            List<NewsItem> list = response.getData();
            if (list.isEmpty()) {
                return;
            }
            if (newsList == null) {
                newsList = new ArrayList<>();
            }
            else {
                newsList.clear();
            }
            newsList.addAll(list);
            getView().showNews(newsList);
        });
    }
}
