package com.hikvision.park.common.api.bean;

/**
 * The paged record answer of the feedback bill list as DriverApi names it; it is a PagedResult,
 * so it serves where ParkApi.fetchPagedCheckRecords' type is expected.
 */
public class ParkRecordPage<T> extends PagedResult<T> {
}
