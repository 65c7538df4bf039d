/*
 * Server answer read before a withdrawal; all three amounts are boxed and may be null.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * How much of the balance can be withdrawn now, and the limits of one withdrawal. Amounts are in
 * fen.
 */
public class WithdrawableInfo extends BaseBean {

    /**
     * Boxed Integers: a field the server leaves out stays null, so unbox only after a null check.
     * Since amounts are in fen, 100 here means one yuan.
     */
    private Integer withdrawableAmount;
    private Integer maxAmount;
    private Integer minAmount;

    public Integer getWithdrawableAmount() {
        return withdrawableAmount;
    }

    public void setWithdrawableAmount(Integer withdrawableAmount) {
        this.withdrawableAmount = withdrawableAmount;
    }

    public Integer getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(Integer maxAmount) {
        this.maxAmount = maxAmount;
    }

    public Integer getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(Integer minAmount) {
        this.minAmount = minAmount;
    }
}
