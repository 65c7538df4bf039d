/*
 * Holds only the package id; the kind of order comes from the subclass itself.
 */
package com.hikvision.park.common.pay.core;

/**
 * A recharge order for the package couponId.
 */
public class CouponPayParams extends PayParamsBase {
    public String couponId;
}
