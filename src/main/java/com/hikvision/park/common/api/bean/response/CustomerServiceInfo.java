/*
 * Carries the customer-service phone number of a server answer; CustomerServicePhone extends it,
 * so every small endpoint answer also holds this number.
 */
package com.hikvision.park.common.api.bean.response;

import com.cloud.api.bean.BaseBean;

/**
 * Customer-service contact.
 */
public class CustomerServiceInfo extends BaseBean {

    /**
     * Customer-service phone number; empty when none is configured.
     */
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
