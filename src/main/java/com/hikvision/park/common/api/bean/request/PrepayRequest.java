package com.hikvision.park.common.api.bean.request;

/**
 * Creates a pay order for a plate at a park.
 */
public class PrepayRequest extends BaseRequest {

    private String plateNo;
    private String parkName;
    private Integer payType;
    private String startTime;
    private String endTime;
    /**
     * In fen.
     */
    private Integer amount;
    /**
     * The existing record to pay; when set, the times and amount are not sent.
     */
    private Long recordId;

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }
}
