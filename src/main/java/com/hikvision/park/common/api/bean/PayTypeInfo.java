/*
 * Payment options response holding a balance, an array of pay-type codes and a balance-support
 * flag, all nullable and returned exactly as stored.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

public class PayTypeInfo extends BaseBean {

    private Integer balance;
    private Integer[] payTypes;
    private Integer supportBalance;

    public Integer getBalance() {
        return this.balance;
    }

    public Integer[] getPayTypes() {
        // Returns the array itself rather than a copy, so writes by the caller change this bean;
        // it is null when unset.
        return this.payTypes;
    }

    public Integer getSupportBalance() {
        return this.supportBalance;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public void setPayTypes(Integer[] payTypes) {
        this.payTypes = payTypes;
    }

    public void setSupportBalance(Integer supportBalance) {
        this.supportBalance = supportBalance;
    }
}
