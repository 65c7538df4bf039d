/*
 * Extends the package fields with four time strings: default start and end, and the earliest and
 * latest allowed start. The times are kept as raw strings, and no parsing, ordering or range check
 * happens in this class, so nothing here keeps a start between minStartTime and maxStartTime.
 */
package com.hikvision.park.common.api.bean;

public class TimeRangeConfig extends PackageInfo {
    private String defaultEndTime;
    private String defaultStartTime;
    private String maxStartTime;
    private String minStartTime;

    public String getDefaultEndTime() {
        return this.defaultEndTime;
    }

    public String getDefaultStartTime() {
        return this.defaultStartTime;
    }

    public String getMaxStartTime() {
        return this.maxStartTime;
    }

    public String getMinStartTime() {
        return this.minStartTime;
    }

    public void setDefaultEndTime(String defaultEndTime) {
        this.defaultEndTime = defaultEndTime;
    }

    public void setDefaultStartTime(String defaultStartTime) {
        this.defaultStartTime = defaultStartTime;
    }

    public void setMaxStartTime(String maxStartTime) {
        this.maxStartTime = maxStartTime;
    }

    public void setMinStartTime(String minStartTime) {
        this.minStartTime = minStartTime;
    }
}
