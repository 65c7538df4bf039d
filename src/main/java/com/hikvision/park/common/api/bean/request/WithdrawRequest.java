/*
 * One body for two calls: a withdrawal sets amount and verifyCode, while a recharge order sets
 * couponId.
 */
package com.hikvision.park.common.api.bean.request;

/**
 * Withdraws from the balance; also the body of a recharge order (couponId: the recharge package).
 */
public class WithdrawRequest extends BaseRequest {

    /**
     * In fen.
     */
    private Integer amount;
    private String verifyCode;
    private String couponId;
    private Integer payType;

    /**
     * The amount is in fen, so 1000 withdraws ten yuan.
     */
    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }
}
