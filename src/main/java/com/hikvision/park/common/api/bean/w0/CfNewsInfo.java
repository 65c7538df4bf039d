package com.hikvision.park.common.api.bean.w0;

/**
 * A news item as the cfNews endpoint lists it.
 */
public class CfNewsInfo extends NewsItem {
}
