/*
 * One row of the feedback list: display text, plus a bizType and two ids that tell which bill or
 * complaint the row concerns.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * One entry of the driver's feedback record list.
 */
public class FeedbackRecord extends BaseBean {

    private String title;
    private String content;
    /**
     * Display text; it is not parsed.
     */
    private String feedbackTime;
    /**
     * State text shown in the list.
     */
    private String state;
    /**
     * 1 feedback on a bill, 2 bill complaint, 3 feedback on a bag bill.
     */
    private int bizType;
    /**
     * recordId and appealId are primitive longs, so an id the server leaves out reads as 0.
     */
    private long recordId;
    private long appealId;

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

    public String getFeedbackTime() {
        return feedbackTime;
    }

    public void setFeedbackTime(String feedbackTime) {
        this.feedbackTime = feedbackTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Primitive int: 0 when missing, which matches none of the listed codes, so readers need a
     * default case.
     */
    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getAppealId() {
        return appealId;
    }

    public void setAppealId(long appealId) {
        this.appealId = appealId;
    }
}
