/*
 * Reports a plate's automatic balance deduction after a switch request, with a reason when the
 * request was not applied.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * Answer of switching a plate's automatic deduction from the balance.
 */
public class BalanceDeductionState extends BaseBean {

    /**
     * The plate's deduction state after the request: 1 on, 0 off.
     */
    private Integer balanceDeductionState;
    /**
     * Why the requested state was not applied; empty when it was.
     */
    private String explain;

    /**
     * Boxed: check for null before comparing it to 1 or 0.
     */
    public Integer getBalanceDeductionState() {
        return balanceDeductionState;
    }

    public void setBalanceDeductionState(Integer balanceDeductionState) {
        this.balanceDeductionState = balanceDeductionState;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
