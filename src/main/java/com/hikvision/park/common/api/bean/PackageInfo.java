/*
 * Plain bean for one package option with duration, type code and price as nullable Integers; the
 * getters pass nulls through unchanged, so callers must check before unboxing. TimeRangeConfig
 * extends it with time fields.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

public class PackageInfo extends BaseBean {
    private Integer duration;
    private Integer packageType;
    private Integer price;

    public Integer getDuration() {
        return this.duration;
    }

    public Integer getPackageType() {
        return this.packageType;
    }

    public Integer getPrice() {
        return this.price;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setPackageType(Integer packageType) {
        this.packageType = packageType;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }
}
