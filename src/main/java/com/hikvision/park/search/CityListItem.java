/*
 * Holds each value in an ObservableField so a data-binding layout can read it; the fields are
 * final, but the values they hold can change.
 */
package com.hikvision.park.search;

import androidx.databinding.ObservableField;

/**
 * A row of the city picker: the city, its code and the pinyin initial it is grouped under.
 */
public class CityListItem {

    public final ObservableField<String> cityName = new ObservableField<>();
    public final ObservableField<String> firstLetter = new ObservableField<>();
    public final ObservableField<String> cityCode = new ObservableField<>();
}
