package com.hikvision.park.common.api.bean.request;

/**
 * Body of the recharge call.
 */
public class RechargeRequest extends BaseRequest {
}
