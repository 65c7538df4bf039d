package com.hikvision.park.common.api.bean.response;

import com.cloud.api.bean.BaseBean;

/**
 * An advertisement of the list ParkApi.fetchSbAdverts returns; no screen reads its fields.
 */
public class SbAdvert extends BaseBean {
}
