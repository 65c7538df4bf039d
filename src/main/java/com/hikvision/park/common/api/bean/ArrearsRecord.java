package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * One arrears record (charge/v2/api/parkOrders/msp/arrearsRecords). No screen reads its fields.
 */
public class ArrearsRecord extends BaseBean {
}
