/*
 * Chainable body shared by the bill calls. Every setter returns this, and each call sets only the
 * fields it needs, so most fields are null in any one request.
 */
package com.hikvision.park.common.api.bean.request;

import java.util.List;

/**
 * Body of the park bill calls: bill detail, pay order, batch payment and park comment.
 */
public class PayChargeRequest extends BaseRequest {

    private String driverJid;
    private Long parkId;
    /**
     * content, labels, pictures and level belong to the park comment. labels and pictures are
     * single strings, so the caller must join several values into one string.
     */
    private String content;
    private String labels;
    private String pictures;
    private Integer level;
    /**
     * payFlag and autoPay are boxed Integers whose values this class does not define; when left
     * unset they stay null.
     */
    private Integer payFlag;
    /**
     * orderIds and payIds carry string ids for the batch payment. An empty list is not the same as
     * null, since Gson writes an empty list as [].
     */
    private List<String> orderIds;
    private List<String> payIds;
    private Integer autoPay;

    public PayChargeRequest setDriverJid(String driverJid) {
        this.driverJid = driverJid;
        return this;
    }

    public PayChargeRequest setParkId(Long parkId) {
        this.parkId = parkId;
        return this;
    }

    public PayChargeRequest setContent(String content) {
        this.content = content;
        return this;
    }

    public PayChargeRequest setLabels(String labels) {
        this.labels = labels;
        return this;
    }

    public PayChargeRequest setPictures(String pictures) {
        this.pictures = pictures;
        return this;
    }

    public PayChargeRequest setLevel(Integer level) {
        this.level = level;
        return this;
    }

    public PayChargeRequest setPayFlag(Integer payFlag) {
        this.payFlag = payFlag;
        return this;
    }

    public PayChargeRequest setOrderIds(List<String> orderIds) {
        this.orderIds = orderIds;
        return this;
    }

    public PayChargeRequest setPayIds(List<String> payIds) {
        this.payIds = payIds;
        return this;
    }

    public PayChargeRequest setAutoPay(Integer autoPay) {
        this.autoPay = autoPay;
        return this;
    }
}
