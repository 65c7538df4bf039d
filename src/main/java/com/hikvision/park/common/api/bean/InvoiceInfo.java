/*
 * Describes one issued invoice. Only invoiceId and email have setters; the other fields are
 * assigned nowhere in this class, so they get values only through deserialization and stay null in
 * an instance built in code.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * An issued invoice: its park, amount in fen, creation time and the page (url) that shows it.
 */
public class InvoiceInfo extends BaseBean {

    private String invoiceId;
    /**
     * The invoice request the invoice belongs to; the detail is asked for by both ids.
     */
    private String groupId;
    private String parkName;
    /**
     * In fen: 1000 means 10.00 yuan.
     */
    private Integer amount;
    private String createTime;
    /**
     * Page that shows the invoice; null when absent.
     */
    private String url;
    /**
     * Address the invoice was sent to.
     */
    private String email;

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getParkName() {
        return parkName;
    }

    public Integer getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUrl() {
        return url;
    }
}
