/*
 * One ad as the banner reads it: mediaType picks how mediaUrl is shown, and linkType picks how
 * linkUrl is opened.
 */
package com.hikvision.park.common.api.bean.response;

import com.cloud.api.bean.BaseBean;

/**
 * An advertisement of the city-service banner.
 */
public class AdInfo extends BaseBean {

    /**
     * 0 pictures, otherwise a video.
     */
    private int mediaType;
    /**
     * Address of the picture or video, as chosen by mediaType.
     */
    private String mediaUrl;
    /**
     * Milliseconds between two banner pictures.
     */
    private int interval;
    /**
     * 0 web link (an .apk link is downloaded), 1 mini program "userName,path".
     */
    private int linkType;
    /**
     * For linkType 1, split the string at the comma into the user name and the page path; a value
     * without a comma has no path.
     */
    private String linkUrl;

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /**
     * The field is a primitive int, so a missing interval reads as 0 ms.
     */
    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
