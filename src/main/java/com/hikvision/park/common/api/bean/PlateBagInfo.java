/*
 * Plate record extended with a bag eligibility flag and an explanation text, both stored and
 * returned without interpretation.
 */
package com.hikvision.park.common.api.bean;

/**
 * 车牌号信息类
 */
public class PlateBagInfo extends PlateInfo {
    private Integer bagable;

    private String explain;

    public Integer getBagable() {
        return this.bagable;
    }

    public String getExplain() {
        return this.explain;
    }

    public void setBagable(Integer bagable) {
        this.bagable = bagable;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
