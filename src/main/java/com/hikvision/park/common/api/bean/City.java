/*
 * Holds a city's code and name as the server sends them, plus two sort keys that client code sets
 * afterwards.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * A city of the city list. firstLetter and firstLetterCode are not sent by the server; the search
 * screen fills them from the pinyin of cityName to sort and group the list.
 */
public class City extends BaseBean {

    private String cityCode;
    private String cityName;
    /**
     * Null until the search screen sets it, so any sort that runs earlier must handle null.
     */
    private String firstLetter;
    /**
     * Primitive, so it is 0 until set; before that, every city compares equal on this key.
     */
    private int firstLetterCode;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public int getFirstLetterCode() {
        return firstLetterCode;
    }

    public void setFirstLetterCode(int firstLetterCode) {
        this.firstLetterCode = firstLetterCode;
    }
}
