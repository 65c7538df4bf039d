package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * One recharge package of PackageListInfo. No screen reads its fields.
 */
public class PackageItem extends BaseBean {
}
