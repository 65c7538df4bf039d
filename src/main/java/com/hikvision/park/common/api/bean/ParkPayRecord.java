package com.hikvision.park.common.api.bean;

/**
 * A bill payment under the name ParkApi.fetchParkPayRecords uses; same fields as PayRecord.
 */
public class ParkPayRecord extends PayRecord {
}
