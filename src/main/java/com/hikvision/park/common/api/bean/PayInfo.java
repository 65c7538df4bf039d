package com.hikvision.park.common.api.bean;

/**
 * The arrears records answer under the name ParkApi.queryPaymentRecords uses; same fields as
 * ArrearsRecord.
 */
public class PayInfo extends ArrearsRecord {
}
