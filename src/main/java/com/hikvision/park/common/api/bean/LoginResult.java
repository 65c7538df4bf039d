/*
 * Carries either the session tokens from a login or the driver's profile from loginInfo. Each kind
 * of answer fills only part of the fields and leaves the rest null. isFirstLogin() turns the boxed
 * first-login flag into a plain boolean.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * Answer of the login calls and of loginInfo: the tokens after a login, the driver after
 * loginInfo.
 */
public class LoginResult extends BaseBean {

    private String token;
    /**
     * Kept beside token; neither value is checked here.
     */
    private String refreshToken;
    private String phone;
    private String nickname;
    /**
     * Boxed; null when the answer carries no driver.
     */
    private Long driverId;
    /**
     * 1 on the driver's first login.
     */
    private Integer isFirstLogin;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Long getDriverId() {
        return driverId;
    }

    public void setDriverId(Long driverId) {
        this.driverId = driverId;
    }

    /**
     * Returns the raw flag, which may be null; callers that need yes or no use isFirstLogin()
     * below.
     */
    public Integer getIsFirstLogin() {
        return isFirstLogin;
    }

    public void setIsFirstLogin(Integer isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    /**
     * Only 1 counts; null gives false.
     */
    public boolean isFirstLogin() {
        // The null check runs first, so unboxing never throws; 0 or 2 give false as well.
        return this.isFirstLogin != null && this.isFirstLogin == 1;
    }
}
