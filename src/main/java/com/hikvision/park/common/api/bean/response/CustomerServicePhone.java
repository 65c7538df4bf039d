/*
 * Holds one field per small endpoint answer on top of the inherited customer-service number; a
 * caller reads only the field its endpoint fills, and the others keep their defaults of 0 or null.
 */
package com.hikvision.park.common.api.bean.response;

/**
 * The answer of many small endpoints, each filling the field it is about: num for the plate,
 * collected-park and coupon counts, count for the unread messages, url for the notice, cf and
 * invoice pages, phone for the share link, and the customer-service number it inherits.
 */
public class CustomerServicePhone extends CustomerServiceInfo {

    /**
     * A count; ParkApi.fetchHomeOverview puts -1 here when the request failed.
     */
    private int num;
    /**
     * Unread message count.
     */
    private int count;
    private String url;
    private String phone;

    public int getNum() {
        return num;
    }

    /**
     * Returns this, so a value can be built and set in one expression, e.g. new
     * CustomerServicePhone().setNum(-1).
     */
    public CustomerServicePhone setNum(int num) {
        this.num = num;
        return this;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
