/*
 * Answer bean for a phone check; the server sets the raw flag and callers test it through
 * isRegistered.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * Whether a phone number already has an account.
 */
public class PhoneCheckResult extends BaseBean {

    /**
     * 1 registered.
     */
    private Integer isRegistered;

    public Integer getIsRegistered() {
        return isRegistered;
    }

    public void setIsRegistered(Integer isRegistered) {
        this.isRegistered = isRegistered;
    }

    /**
     * Only 1 counts; null gives false.
     */
    public boolean isRegistered() {
        // The null check comes first so that unboxing never meets null; for example 0, 2 and null
        // all give false.
        return this.isRegistered != null && this.isRegistered == 1;
    }
}
