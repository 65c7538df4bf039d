/*
 * Holds the record ids of the bills combined into one payment.
 */
package com.hikvision.park.common.pay.core;

import java.util.List;

/**
 * Several parking bills paid in one order.
 */
public class PaymentBatchInfo extends PayParamsBase {
    public List<String> recordIds;
}
