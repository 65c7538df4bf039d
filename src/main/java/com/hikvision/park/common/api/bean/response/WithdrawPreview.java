/*
 * Holds the single phone field of the preview answer and adds no logic, so callers test the phone
 * for null or empty themselves.
 */
package com.hikvision.park.common.api.bean.response;

import com.cloud.api.bean.BaseBean;

/**
 * Answer of a withdrawal request (driver/v2/api/previewWithdrawal): a phone number means the
 * withdrawal needs an SMS code sent to it; empty means none is needed.
 */
public class WithdrawPreview extends BaseBean {

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
