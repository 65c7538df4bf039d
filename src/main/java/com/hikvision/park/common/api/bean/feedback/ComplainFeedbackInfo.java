/*
 * Extends ComplainInfo with one nested bill, so a single JSON object carries the complaint fields
 * and, under parkRecordInfo, the fields of the bill.
 */
package com.hikvision.park.common.api.bean.feedback;

import com.hikvision.park.common.api.bean.ComplainInfo;
import com.hikvision.park.common.api.bean.ParkRecordInfo;

/**
 * A bill complaint as the feedback detail shows it: the complaint and its parking bill.
 */
public class ComplainFeedbackInfo extends ComplainInfo {

    /**
     * The parking bill the complaint is about.
     */
    private ParkRecordInfo parkRecordInfo;

    /**
     * Null when the answer has no parkRecordInfo object.
     */
    public ParkRecordInfo getParkRecordInfo() {
        return parkRecordInfo;
    }

    public void setParkRecordInfo(ParkRecordInfo parkRecordInfo) {
        this.parkRecordInfo = parkRecordInfo;
    }
}
