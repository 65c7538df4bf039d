/*
 * Orders parks by distance ascending, nearest first, using the distance values' natural ordering.
 */
package com.hikvision.park.main.map;

import com.hikvision.park.common.api.bean.ParkInfo;

import java.util.Comparator;

/**
 * 距离升序排序比较器
 *
 */
public class AscendingComparator implements Comparator<ParkInfo> {
    @Override
    public int compare(ParkInfo o1, ParkInfo o2) {
        return o1.getDistance().compareTo(o2.getDistance());
    }
}
