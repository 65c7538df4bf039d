/*
 * Orders parks by remaining space count descending; comparing o2 to o1 reverses the natural order,
 * so the most spaces come first.
 */
package com.hikvision.park.main.map;

import com.hikvision.park.common.api.bean.ParkInfo;

import java.util.Comparator;

/**
 * 剩余车位数降序排序比较器
 *
 */
public class DescendingComparator implements Comparator<ParkInfo> {
    @Override
    public int compare(ParkInfo o1, ParkInfo o2) {
        return o2.getLeftParkSpaceNum().compareTo(o1.getLeftParkSpaceNum());
    }
}
