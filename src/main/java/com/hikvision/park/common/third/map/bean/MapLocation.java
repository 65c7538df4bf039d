/*
 * Single public field, filled by whatever produces the fix.
 */
package com.hikvision.park.common.third.map.bean;

/**
 * What a location fix tells beyond its point: the city it is in (null when not found).
 */
public class MapLocation {

    public String city;
}
