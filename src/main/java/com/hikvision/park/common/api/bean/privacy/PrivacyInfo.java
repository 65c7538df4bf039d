/*
 * Answer bean for the privacy policy check; the field is a primitive int, so a missing version
 * reads as 0.
 */
package com.hikvision.park.common.api.bean.privacy;

import com.cloud.api.bean.BaseBean;

/**
 * The current privacy policy version.
 */
public class PrivacyInfo extends BaseBean {

    /**
     * Version of the current privacy policy; saved once the driver agrees to it.
     */
    private int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
