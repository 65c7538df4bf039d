package com.hikvision.park.common.api.bean.w0;

import com.hikvision.park.common.api.bean.response.PaymentDetailInfo;

/**
 * The balance answer as DriverApi.getBalanceInfo names it; it is a PaymentDetailInfo, so it serves
 * where ParkApi.fetchBalance's type is expected.
 */
public class BalanceInfo extends PaymentDetailInfo {
}
