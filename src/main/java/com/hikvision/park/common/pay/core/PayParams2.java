package com.hikvision.park.common.pay.core;

import java.util.List;

/**
 * One parking bill: the bill screen fills uniqueId, parkId, fee (fen) and an optional couponCode;
 * PaymentHandler sends plateNo, parkId and recordIds.
 */
public class PayParams2 extends PayParamsBase {
    public Long parkId;
    public String plateNo;
    public List<String> recordIds;
    public Integer fee;
    public String uniqueId;
    public String couponCode;
}
