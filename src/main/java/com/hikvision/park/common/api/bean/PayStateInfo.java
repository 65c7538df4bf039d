package com.hikvision.park.common.api.bean;

/**
 * The order state answer under the name ParkApi uses; same fields as BagOrderResult.
 */
public class PayStateInfo extends BagOrderResult {
}
