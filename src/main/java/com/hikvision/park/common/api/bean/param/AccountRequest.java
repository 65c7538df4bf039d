/*
 * Body for the verify-code call, serialized by BaseRequest.toRequestBody. The caller sets the
 * phone, its registration state, a random value and the sign built from them.
 */
package com.hikvision.park.common.api.bean.param;

import com.hikvision.park.common.api.bean.request.BaseRequest;

/**
 * Asks for a verify code for a phone, with the phone's registration state.
 */
public class AccountRequest extends BaseRequest {

    private String phone;
    /**
     * UserStatus.REGISTERED or UserStatus.UNREGISTERED.
     */
    private Integer userStatus;
    /**
     * Random number the request is signed with.
     */
    private String random;
    /**
     * MD5 of phone + random.
     */
    private String sign;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserStatus(Integer userStatus) {
        this.userStatus = userStatus;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    /**
     * The sign is built from phone and random, so set it after both so that it covers the values
     * actually sent.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPhone() {
        return phone;
    }

    public Integer getUserStatus() {
        return userStatus;
    }
}
