/*
 * Plain holder for one bill's order fields, set directly by the caller with no validation.
 */
package com.hikvision.park.common.pay.core;

/**
 * One parking bill: uniqueId, parkId, fee (fen) and the codes of its coupons, comma-joined, if any.
 */
public class BillPayParams extends PayParamsBase {
    public Long parkId;
    public Integer fee;
    public String uniqueId;
    public String couponCode;
}
