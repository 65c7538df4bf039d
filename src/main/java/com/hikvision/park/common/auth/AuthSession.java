/*
 * A single mutable holder; authId stays null until setAuthId is called after authorization
 * succeeds.
 */
package com.hikvision.park.common.auth;

/**
 * 第三方授权结果：授权成功后平台返回的用户id，用于第三方登录和绑定手机号。
 */
public class AuthSession {

    private String authId;

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }
}
