/*
 * Carries the server's preview of cancelling a bag: whether it is allowed, the deposit to refund,
 * an explanation and the order concerned. All values are boxed or strings and stay null when
 * absent.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * What cancelling a bag would refund, asked before the driver confirms.
 */
public class BagCancelPreview extends BaseBean {

    /**
     * 1 the bag can be cancelled.
     */
    private Integer cancelState;
    /**
     * In fen.
     */
    private Integer refundableDeposit;
    /**
     * Free text from the server about the cancellation, shown as given.
     */
    private String explain;
    /**
     * Order to cancel.
     */
    private Long orderId;

    public Integer getCancelState() {
        return cancelState;
    }

    public void setCancelState(Integer cancelState) {
        this.cancelState = cancelState;
    }

    /**
     * In fen, so 1500 means 15.00 yuan; convert the amount before showing it.
     */
    public Integer getRefundableDeposit() {
        return refundableDeposit;
    }

    public void setRefundableDeposit(Integer refundableDeposit) {
        this.refundableDeposit = refundableDeposit;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }
}
