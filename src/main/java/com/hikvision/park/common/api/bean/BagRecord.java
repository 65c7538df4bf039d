package com.hikvision.park.common.api.bean;

/**
 * A bag under the name ParkApi.fetchPagedBagRecords uses; same fields as BagInfo.
 */
public class BagRecord extends BagInfo {
}
