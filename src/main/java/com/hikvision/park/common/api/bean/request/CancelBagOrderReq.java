/*
 * Write-only body with the bag id and its order id; both are boxed, so an id that is never set
 * stays null.
 */
package com.hikvision.park.common.api.bean.request;

/**
 * Cancels a bag and its order.
 */
public class CancelBagOrderReq extends BagRequest {

    private Long bagId;
    private Long orderId;

    public void setBagId(Long bagId) {
        this.bagId = bagId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }
}
