package com.hikvision.park.common.api.bean;

/**
 * An arrears record under another name; same fields as ArrearsRecord.
 */
public class PayInfo extends ArrearsRecord {
}
