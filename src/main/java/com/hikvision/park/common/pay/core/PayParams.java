/*
 * Plain holder of a bag order's fields; bagId decides between a new purchase and a renewal, and
 * plateInfos travels alongside the single plateId.
 */
package com.hikvision.park.common.pay.core;

import com.hikvision.park.common.api.bean.PlateInfo;

import java.util.List;

/**
 * A bag order: bagId 0 buys a new bag for plateId at parkId from startTime, any other bagId renews
 * that bag. The package is packageType (1 months, 2 years) times count; amount in fen.
 */
public class PayParams extends PayParamsBase {
    public int amount;
    public int count;
    public int packageType;
    public String startTime;
    public long parkId;
    public long plateId;
    public List<PlateInfo> plateInfos;
    public long bagId;
}
