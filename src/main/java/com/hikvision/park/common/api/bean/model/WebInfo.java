/*
 * Each override only calls the WebViewParams setter and returns this typed as WebInfo. That way a
 * chain like new WebInfo().setUrl(u).setTitle(t) keeps the WebInfo type throughout.
 */
package com.hikvision.park.common.api.bean.model;

import com.hikvision.park.common.api.bean.web.WebViewParams;

/**
 * The web page parameters under the name the city-service ad banner builds them by; the web view
 * screen reads them as WebViewParams. The setters it chains return WebInfo.
 */
public class WebInfo extends WebViewParams {

    @Override
    public WebInfo setUrl(String url) {
        // The override compiles only because WebInfo is a subtype of the parent setter's return
        // type.
        super.setUrl(url);
        return this;
    }

    @Override
    public WebInfo setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public WebInfo setShareable(boolean shareable) {
        super.setShareable(shareable);
        return this;
    }
}
