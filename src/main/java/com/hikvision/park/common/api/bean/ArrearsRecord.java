package com.hikvision.park.common.api.bean;

/**
 * One arrears record (charge/v2/api/parkOrders/msp/arrearsRecords): a parking of the bill's plate
 * left unpaid, with a parking record's fields.
 */
public class ArrearsRecord extends ParkRecordInfo {
}
