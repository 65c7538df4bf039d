/*
 * Sent as a JSON body through BaseRequest.toRequestBody, so the body is just the phone field.
 */
package com.hikvision.park.common.api.bean;

import com.hikvision.park.common.api.bean.request.BaseRequest;

/**
 * Request body that carries only a phone number.
 */
public class PhoneBody extends BaseRequest {

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
