/*
 * Plate record with open and close support flags, an explanation text for each direction and a
 * status code; the accessors only store and return these values, leaving their meaning to callers.
 */
package com.hikvision.park.common.api.bean;

public class PlateSwitchInfo extends PlateInfo {

    private String closeExplain;
    private String openExplain;
    private Integer status;
    private Integer supportClose;
    /**
     * All three codes are nullable Integers with no boolean helper, so callers must null-check
     * before comparing them to a value.
     */
    private Integer supportOpen;

    public void setSupportOpen(Integer supportOpen) {
        this.supportOpen = supportOpen;
    }

    public String getCloseExplain() {
        return this.closeExplain;
    }

    public String getOpenExplain() {
        return this.openExplain;
    }

    public Integer getStatus() {
        return this.status;
    }

    public Integer getSupportClose() {
        return this.supportClose;
    }

    public Integer getSupportOpen() {
        return this.supportOpen;
    }

    public void setCloseExplain(String closeExplain) {
        this.closeExplain = closeExplain;
    }

    public void setOpenExplain(String openExplain) {
        this.openExplain = openExplain;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSupportClose(Integer supportClose) {
        this.supportClose = supportClose;
    }
}
