/*
 * Write-only body: a call names the plate by plateId or plateNo, and sets autoDeduction only when
 * it switches payment from the balance.
 */
package com.hikvision.park.common.api.bean.request;

/**
 * A plate: default plate, plate update and the balance auto-deduction switch.
 */
public class PlateRequest extends BaseRequest {

    private Long plateId;
    private String plateNo;
    /**
     * 1 pays bills of this plate from the balance automatically, 0 does not.
     */
    private Integer autoDeduction;

    public void setPlateId(Long plateId) {
        this.plateId = plateId;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setAutoDeduction(Integer autoDeduction) {
        this.autoDeduction = autoDeduction;
    }
}
