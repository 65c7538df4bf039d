package com.umeng.socialize.media;

/*
 * Stand-in for Umeng socialize's shared web page (link, title, description, thumbnail). The
 * stand-in share service sends nothing, so the page details are accepted and not kept.
 */
public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
