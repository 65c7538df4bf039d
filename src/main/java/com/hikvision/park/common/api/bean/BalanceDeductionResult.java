package com.hikvision.park.common.api.bean;

/**
 * The deduction switch answer as DriverApi.changeBalanceDeductionState names it; it is a
 * BalanceDeductionState, so it serves where ParkApi's type is expected.
 */
public class BalanceDeductionResult extends BalanceDeductionState {
}
