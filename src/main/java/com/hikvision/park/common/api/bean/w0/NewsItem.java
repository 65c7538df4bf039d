/*
 * Holds one news item for the home news card; CfNewsInfo reuses it unchanged for the cfNews list.
 * picUrl decides whether a picture is shown, jumpUrl whether the page is opened directly or
 * fetched by newsId, and status whether like and view counts appear.
 */
package com.hikvision.park.common.api.bean.w0;

import com.cloud.api.bean.BaseBean;

/**
 * One news item of the home page news card.
 */
public class NewsItem extends BaseBean {

    /**
     * Kept as a String; when jumpUrl is empty this is the id that goes to WebViewParams.setNewsId
     * for type 1001.
     */
    private String newsId;
    private String title;
    private String content;
    private String createDate;
    /**
     * Empty for a news item without a picture.
     */
    private String picUrl;
    /**
     * Page of the news; when empty the page is fetched by newsId.
     */
    private String jumpUrl;
    /**
     * Like and view counts are shown when this is null or 1.
     */
    private Integer status;
    /**
     * Primitive counts read as 0 when the answer omits them.
     */
    private int likeNum;
    private int viewNum;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    /**
     * Boxed, so an absent status stays null and can be told apart from 0.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }
}
