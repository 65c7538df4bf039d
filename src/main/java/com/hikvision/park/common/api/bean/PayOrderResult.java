package com.hikvision.park.common.api.bean;

/**
 * An order-creating answer under the name ParkApi uses; same fields as BagResponseBase.
 */
public class PayOrderResult extends BagResponseBase {
}
