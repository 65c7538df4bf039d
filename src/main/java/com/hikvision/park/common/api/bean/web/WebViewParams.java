/*
 * Describes one web page for CommonWebViewActivity, built by chaining its setters and read back
 * through the getters after travelling as a Serializable extra. Either url is set and shown
 * directly, or type names a page whose url is fetched, using extra as the park id or news id.
 * Title and toolbar are shown unless turned off.
 */
package com.hikvision.park.common.api.bean.web;

import java.io.Serializable;

/**
 * What CommonWebViewActivity shows, passed as the "web_info" extra: a url, or a page type whose url
 * CommonWebPresenter fetches (0 bundled software notice, 1 bag notice, 2 invoice note, 3 withdrawal
 * notice, 97 account-delete notice, 98 service term, 99 privacy policy, above 1000 the cf pages,
 * 1001 one news item), with the extra that page needs (park id or news id).
 */
public class WebViewParams implements Serializable {

    private int type;
    private String url;
    private String title;
    /**
     * A Long park id for the notice types, a String news id for type 1001.
     */
    private Serializable extra;
    private boolean showTitle = true;
    private boolean showToolbar = true;
    private boolean shareable = true;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns Object because extra holds either a Long or a String; the caller casts it according
     * to type, e.g. to String for 1001.
     */
    public Object getExtra() {
        return extra;
    }

    public boolean shouldShowTitle() {
        return showTitle;
    }

    public boolean shouldShowToolbar() {
        return showToolbar;
    }

    public WebViewParams setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * setParkId and setNewsId share the one extra field, so the later call replaces the earlier
     * one.
     */
    public WebViewParams setParkId(Long parkId) {
        this.extra = parkId;
        return this;
    }

    public WebViewParams setNewsId(String newsId) {
        this.extra = newsId;
        return this;
    }

    public WebViewParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public WebViewParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public WebViewParams setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public WebViewParams setShowTitleBar(boolean showTitleBar) {
        this.showToolbar = showTitleBar;
        return this;
    }

    public WebViewParams setShareable(boolean shareable) {
        this.shareable = shareable;
        return this;
    }
}
