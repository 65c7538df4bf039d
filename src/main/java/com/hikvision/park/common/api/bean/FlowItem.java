package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * One entry of FlowStatistics' ranking and total lists. No screen reads its fields.
 */
public class FlowItem extends BaseBean {
}
