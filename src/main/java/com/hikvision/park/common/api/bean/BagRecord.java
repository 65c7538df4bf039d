package com.hikvision.park.common.api.bean;

/**
 * A bag under another name (ParkApi imports it); same fields as BagInfo, which the screens read.
 */
public class BagRecord extends BagInfo {
}
