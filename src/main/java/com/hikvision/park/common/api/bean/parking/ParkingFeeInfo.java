/*
 * Bean read from the unfinished-bill answer, or built directly with the two-argument constructor
 * when the client must make a value itself.
 */
package com.hikvision.park.common.api.bean.parking;

import com.cloud.api.bean.BaseBean;

/**
 * Unfinished parking bills of the driver (charge/v2/api/parkOrders/msp/countUnfinished); the Mine
 * screen's parking-pay entry carries it as its data.
 */
public class ParkingFeeInfo extends BaseBean {

    /**
     * Number of unfinished bills; ParkApi.fetchHomeOverview puts -1 here when the request failed.
     */
    private int parkingBillNum;
    /**
     * 1 when every unfinished bill is in arrears (no car still parked), so the bill list opens on
     * its arrears page.
     */
    private Integer arrearsOnly;

    /**
     * No-argument constructor for creating the bean empty, as Gson does when parsing an answer.
     */
    public ParkingFeeInfo() {
    }

    /**
     * Takes primitive ints, so this path always sets arrearsOnly to a non-null value; for example,
     * new ParkingFeeInfo(-1, 0) marks a failed request with arrearsOnly 0.
     */
    public ParkingFeeInfo(int parkingBillNum, int arrearsOnly) {
        this.parkingBillNum = parkingBillNum;
        this.arrearsOnly = arrearsOnly;
    }

    public int getParkingBillNum() {
        return parkingBillNum;
    }

    public void setParkingBillNum(int parkingBillNum) {
        this.parkingBillNum = parkingBillNum;
    }

    /**
     * Boxed: null when the answer omitted it, so compare with equals rather than unboxing.
     */
    public Integer getArrearsOnly() {
        return arrearsOnly;
    }

    public void setArrearsOnly(Integer arrearsOnly) {
        this.arrearsOnly = arrearsOnly;
    }
}
