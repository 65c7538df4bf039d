/*
 * One invoiceable bill as the list shows it, plus two flags the list keeps for the driver's
 * choice. The invoiceable bill types extend this class without adding fields, so every field their
 * lists read is defined here.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * A bill that can be invoiced. Amounts are in fen. selected and choosable are screen state
 * and are not sent by the server.
 */
public class InvoiceRecord extends BaseBean {

    private String recordId;
    private String parkId;
    private String parkName;
    /**
     * In fen: 1200 and 800 add up to 2000, which is 20.00 yuan.
     */
    private Integer amount;
    /**
     * When the bill was paid, "yyyy/MM/dd HH:mm"; the list groups the bills by its month.
     */
    private String time;
    /**
     * False by default; the list sets it when the driver ticks the bill.
     */
    private boolean selected;
    /**
     * Whether the bill may be ticked at all; it stays false until the list sets it.
     */
    private boolean choosable;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    /**
     * In this format, the year and month are the first seven characters, which is the part the
     * grouping rests on.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChoosable() {
        return choosable;
    }

    public void setChoosable(boolean choosable) {
        this.choosable = choosable;
    }
}
