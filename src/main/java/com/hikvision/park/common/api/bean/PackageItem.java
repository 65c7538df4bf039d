/*
 * One recharge package: the id a recharge order uses and the amount the package pays. Both values
 * have getters only, so they are filled by deserialization alone.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * One recharge package of PackageListInfo: the amount (fen) it pays into the balance.
 */
public class PackageItem extends BaseBean {

    /**
     * What a recharge order names the package by (CouponPayParams.couponId).
     */
    private String packageId;
    /**
     * In fen: 5000 pays 50.00 yuan into the balance.
     */
    private Integer amount;

    public String getPackageId() {
        return packageId;
    }

    public Integer getAmount() {
        return amount;
    }
}
