package com.hikvision.park.common.api.bean.request;

/**
 * Body of the pay order calls.
 */
public class PayOrderRequest extends BaseRequest {
}
