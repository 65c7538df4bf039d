package com.hikvision.park.common.api.bean.request;

/**
 * Body of the feedback calls.
 */
public class FeedbackRequest extends BaseRequest {
}
