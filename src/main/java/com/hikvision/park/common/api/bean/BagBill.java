/*
 * Holds one paid bag bill as display-ready values: period, berth count, start date, payment method
 * and a combined amount-and-state text. Every field except berthCount is a string, so screens show
 * them without formatting. An instance whose orderNo is unset marks the empty state of the bag
 * detail list.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * One paid bill of a bag. A BagBill without orderNo stands for "no bills yet" in the bag detail list.
 */
public class BagBill extends BaseBean {

    /**
     * Identifies the bill; null marks the placeholder entry, so check it before using the number.
     */
    private String orderNo;
    /**
     * Period the bill covers.
     */
    private String bagTime;
    /**
     * Boxed, so it is null when the server omits it; unboxing it without a check would throw.
     */
    private Integer berthCount;
    private String effectiveDate;
    /**
     * Payment method as display text.
     */
    private String payType;
    /**
     * Amount paid and bag state as one display text.
     */
    private String payMoneyAndState;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getBagTime() {
        return bagTime;
    }

    public void setBagTime(String bagTime) {
        this.bagTime = bagTime;
    }

    public Integer getBerthCount() {
        return berthCount;
    }

    public void setBerthCount(Integer berthCount) {
        this.berthCount = berthCount;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayMoneyAndState() {
        return payMoneyAndState;
    }

    public void setPayMoneyAndState(String payMoneyAndState) {
        this.payMoneyAndState = payMoneyAndState;
    }
}
