package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * A monitoring device of a park (ParkInfo "deviceList"). No screen reads its fields.
 */
public class MonitorInfo extends BaseBean {
}
