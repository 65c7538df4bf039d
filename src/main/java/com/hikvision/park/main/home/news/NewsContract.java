/*
 * Declares the home news section's contract: the presenter loads owner news and the view shows the
 * returned list.
 */
package com.hikvision.park.main.home.news;

import com.hikvision.park.common.api.bean.w0.NewsItem;
import com.hikvision.park.common.base.BaseView;

import java.util.List;

public class NewsContract {

    interface View extends BaseView {
        /**
         * 显示首页车主资讯
         * @param newsList 资讯列表
         */
        void showNews(List<NewsItem> newsList);
    }

    interface Presenter {
        /**
         * 加载首页车主资讯
         */
        void loadNews();
    }
}
