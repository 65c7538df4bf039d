/*
 * Carries the driver's balance in fen, e.g. 1250 for 12.50 yuan; balance is a boxed Integer, so
 * null means the answer had none.
 */
package com.hikvision.park.common.api.bean.response;

import com.cloud.api.bean.BaseBean;

/**
 * The driver's balance (driver/v2/api/balanceInfo) as ParkApi.fetchBalance returns it. Amounts
 * are in fen.
 */
public class PaymentDetailInfo extends BaseBean {

    /**
     * ParkApi.fetchHomeOverview puts -1 here when the request failed.
     */
    private Integer balance;

    public PaymentDetailInfo() {
    }

    /**
     * Builds a placeholder with a known balance, such as -1 for a failed request, in one call.
     */
    public PaymentDetailInfo(int balance) {
        this.balance = balance;
    }

    public Integer getBalance() {
        return balance;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }
}
