/*
 * Two public fields set by the caller; nothing here ties amount to billNos.
 */
package com.hikvision.park.common.pay.entity;

import java.util.List;

/**
 * The bills a PayDialog pays in one order and their total in fen.
 */
public class PayBillInfo {
    public List<String> billNos;
    public int amount;
}
