/*
 * Response bean that pairs a list of bag bills with the park records they refer to, added to
 * whatever BagResponseBase carries; each getter returns a fresh empty list when its field was
 * never set, so callers can iterate without a null check.
 */
package com.hikvision.park.common.api.bean;

import java.util.ArrayList;
import java.util.List;

public class BagBillResult extends BagResponseBase {

    private List<BagBill> bagBills;
    private List<ParkInfo> parkInfos;

    public List<BagBill> getBagBills() {
        // The fallback list is created on each call and is not stored, so adding to it leaves this
        // bean unchanged; use setBagBills to attach a list.
        return bagBills == null ? new ArrayList<BagBill>() : bagBills;
    }

    public List<ParkInfo> getParkInfos() {
        return parkInfos == null ? new ArrayList<ParkInfo>() : parkInfos;
    }

    public void setBagBills(List<BagBill> bagBills) {
        this.bagBills = bagBills;
    }

    public void setParkInfos(List<ParkInfo> parkInfos) {
        this.parkInfos = parkInfos;
    }
}
