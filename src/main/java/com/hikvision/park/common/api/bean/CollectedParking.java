package com.hikvision.park.common.api.bean;

/**
 * A park of the user's collection. The server sends the same park fields as ParkInfo.
 */
public class CollectedParking extends ParkInfo {
}
