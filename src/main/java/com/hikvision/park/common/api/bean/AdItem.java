/*
 * Holds one advertisement for either a banner or a splash screen, filled by setters and read back
 * through plain getters with no checks or conversion. Banner code uses title, imageUrl and link;
 * splash code uses type, resourceUrl, duration, clickType and clickParam.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * One advertisement: a banner item (title, picture, link) or a splash ad (resource, duration,
 * click action).
 */
public class AdItem extends BaseBean {

    /**
     * Text shown with the banner; like the other String fields, it stays null when the server
     * sends none.
     */
    private String title;
    /**
     * Banner picture.
     */
    private String imageUrl;
    /**
     * Page opened when the banner is tapped; empty for none.
     */
    private String link;
    /**
     * Splash ad resource: 0 picture, 1 animated picture (gif), 2 video.
     */
    private int type;
    /**
     * Url of the splash ad file; the downloaded file is named by the MD5 of this url.
     */
    private String resourceUrl;
    /**
     * Seconds the splash ad stays on screen.
     */
    private int duration;
    /**
     * 0 web link (an .apk link is downloaded), 1 mini program "userName,path".
     */
    private int clickType;
    /**
     * Argument of clickType, held as one string: the web link for 0, or the "userName,path" text
     * for 1.
     */
    private String clickParam;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * type, duration and clickType are primitive ints, so a missing value reads as 0: a type of 0
     * maps to picture, and a clickType of 0 maps to web link.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public String getClickParam() {
        return clickParam;
    }

    public void setClickParam(String clickParam) {
        this.clickParam = clickParam;
    }
}
