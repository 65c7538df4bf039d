/*
 * Four settable values that describe a third-party sign-in account and whether it is bound;
 * nothing is checked or converted.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * A third-party account the driver can bind for sign-in.
 */
public class AuthAccount extends BaseBean {

    private String authId;
    private String authName;
    private Integer authType;
    /**
     * 1 bound, otherwise not bound.
     */
    private Integer bindState;

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public String getAuthName() {
        return authName;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public Integer getAuthType() {
        return authType;
    }

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    /**
     * Boxed and may be null; only 1 means bound, so null reads as not bound.
     */
    public Integer getBindState() {
        return bindState;
    }

    public void setBindState(Integer bindState) {
        this.bindState = bindState;
    }
}
