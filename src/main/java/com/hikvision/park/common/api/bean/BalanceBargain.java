package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * One balance transaction (driver/v2/api/balanceBargains). No screen reads its fields.
 */
public class BalanceBargain extends BaseBean {
}
