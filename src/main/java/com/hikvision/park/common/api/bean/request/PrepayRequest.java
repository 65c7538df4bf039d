/*
 * Write-only body: for a new bag the caller sets plate, start time and amount; for a renewal it
 * sets bagId.
 */
package com.hikvision.park.common.api.bean.request;

/**
 * Creates a bag pay order: a new bag for a plate at a park from a start date, or the renewal of a
 * bag; the package is packageType (1 months, 2 years) times count.
 */
public class PrepayRequest extends BaseRequest {

    private Long parkId;
    private Integer packageType;
    private Integer count;
    private Integer payType;
    private String startTime;
    private Long plateId;
    /**
     * In fen.
     */
    private Integer amount;
    /**
     * The bag to renew; when set, no plate, start or amount is sent.
     */
    private Long bagId;

    /**
     * Takes a primitive long but stores it boxed, so the field stays null until this setter is
     * called.
     */
    public void setParkId(long parkId) {
        this.parkId = parkId;
    }

    /**
     * Sets type and count together so that they always match; for example, setPackage(1, 3) asks
     * for three months and setPackage(2, 1) for one year.
     */
    public void setPackage(int packageType, int count) {
        this.packageType = packageType;
        this.count = count;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setPlateId(long plateId) {
        this.plateId = plateId;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setBagId(long bagId) {
        this.bagId = bagId;
    }
}
