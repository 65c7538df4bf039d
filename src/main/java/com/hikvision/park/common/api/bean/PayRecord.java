/*
 * Plain Gson bean for one payment row of a parking bill: the server fills the fields and the
 * screens read them through the getters, with no logic or checks in between. The amount fields are
 * boxed Integers, so any of them is null when the server leaves it out, and a caller must check
 * before unboxing.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * One payment of a parking bill, with its refund when there is one. Amounts are in fen.
 */
public class PayRecord extends BaseBean {

    private String payTime;
    private String tradeNo;
    /**
     * Coupon discount; null or 0 when none.
     */
    private Integer discount;
    /**
     * The paid amount in fen; boxed, so unboxing a missing value throws a NullPointerException.
     */
    private Integer realPayAmount;
    private String payMethod;
    /**
     * Empty when the payment was not refunded; the refund fields below are then unset.
     */
    private String refundNo;
    private String refundTime;
    private Integer refundMoney;
    private String refundMethod;

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public Integer getDiscount() {
        return discount;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    public Integer getRealPayAmount() {
        return realPayAmount;
    }

    public void setRealPayAmount(Integer realPayAmount) {
        this.realPayAmount = realPayAmount;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getRefundNo() {
        return refundNo;
    }

    public void setRefundNo(String refundNo) {
        this.refundNo = refundNo;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    /**
     * Returns the amount as stored; with no refund it is null, so unboxing it to int throws.
     */
    public Integer getRefundMoney() {
        return refundMoney;
    }

    public void setRefundMoney(Integer refundMoney) {
        this.refundMoney = refundMoney;
    }

    public String getRefundMethod() {
        return refundMethod;
    }

    public void setRefundMethod(String refundMethod) {
        this.refundMethod = refundMethod;
    }
}
