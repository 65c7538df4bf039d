/*
 * Keeps the parks that pass both optional filters, then sorts them with one of two comparators and
 * may reverse them, always into a fresh list.
 */
package com.hikvision.park.common.util;

import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.main.map.AscendingComparator;
import com.hikvision.park.main.map.DescendingComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The parks the map shows, filtered and sorted as the user chose.
 */
public class ParkFilter {

    /** MapConstants.MODE_FREE as a sort mode: most free spaces first. */
    private static final int SORT_BY_FREE_SPACES = 2;

    /**
     * @param sortMode   0: the list's own order (nearest first); 2: most free spaces first; any
     *                   other: by distance
     * @param freeSpaceFilter 1: only online parks with a free space
     * @param chargingFilter  1: only parks with charging spaces
     * @param sortOrder  1: as sortMode says; any other value reverses it
     * @return a new list; parks is not changed
     */
    public static List<ParkInfo> filter(List<ParkInfo> parks, int sortMode, int freeSpaceFilter, int chargingFilter, int sortOrder) {
        List<ParkInfo> result = new ArrayList<>();
        for (ParkInfo park : parks) {
            // A free space counts only for a park whose isOnline is 1 and whose left space count
            // is non-null and above 0; a null count fails the filter.
            boolean hasFreeSpace = Integer.valueOf(1).equals(park.getIsOnline())
                    && park.getLeftParkSpaceNum() != null && park.getLeftParkSpaceNum() > 0;
            boolean hasCharging = Integer.valueOf(1).equals(park.getSupportCharge());
            // A filter value other than 1 lets every park through that test.
            if ((freeSpaceFilter != 1 || hasFreeSpace) && (chargingFilter != 1 || hasCharging)) {
                result.add(park);
            }
        }
        if (sortMode != 0) {
            Comparator<ParkInfo> comparator = sortMode == SORT_BY_FREE_SPACES
                    ? new DescendingComparator() : new AscendingComparator();
            // Collections.sort is stable, so parks the comparator ties keep their list order.
            Collections.sort(result, comparator);
        }
        // The reverse applies even when sortMode is 0, turning the list's own order around.
        if (sortOrder != 1) {
            Collections.reverse(result);
        }
        return result;
    }
}
