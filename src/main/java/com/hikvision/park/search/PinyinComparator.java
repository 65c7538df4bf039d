/*
 * Sorts cities for grouping. "#" goes after every other initial, and the other initials compare as
 * strings by char code. Equal initials return 0, so a stable sort keeps those cities in their
 * incoming order.
 */
package com.hikvision.park.search;

import com.hikvision.park.common.api.bean.City;

import java.util.Comparator;

/**
 * Orders cities by the pinyin initial set on them (firstLetter), A to Z; "#" (no Latin initial)
 * comes last.
 */
public class PinyinComparator implements Comparator<City> {

    @Override
    public int compare(City a, City b) {
        boolean aOther = "#".equals(a.getFirstLetter());
        boolean bOther = "#".equals(b.getFirstLetter());
        if (aOther != bOther) {
            return aOther ? 1 : -1;
        }
        return a.getFirstLetter().compareTo(b.getFirstLetter());
    }
}
