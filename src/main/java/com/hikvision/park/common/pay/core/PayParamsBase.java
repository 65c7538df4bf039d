package com.hikvision.park.common.pay.core;

/**
 * What PaymentHandler pays: the kind of order follows from the subclass (PayParams a bag or its
 * renewal, BillPayParams one parking bill, PaymentBatchInfo several bills, CouponPayParams a recharge).
 */
public abstract class PayParamsBase {
}
