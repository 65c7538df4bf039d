package com.hikvision.park.common.api.bean.request;

/**
 * Body of the bag calls (cancel, cancel preview, bag pay order).
 */
public class BagRequest extends BaseRequest {
}
