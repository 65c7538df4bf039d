/*
 * Carries the checkAccount answer. When state is 1 the caller shows captchaImage and keeps ticket
 * to send with the next password login.
 */
package com.hikvision.park.common.api.bean.w0;

import com.cloud.api.bean.BaseBean;

/**
 * Answer of the checkAccount endpoint (DriverApi.checkAccount): the captcha a password login
 * needs after a failed one.
 */
public class CodeCountdownTimer extends BaseBean {

    /**
     * 1 when a captcha was issued.
     */
    private int state;
    /**
     * Names the captcha; sent back with the next password login.
     */
    private String ticket;
    /**
     * The captcha picture.
     */
    private String captchaImage;

    /**
     * Any value other than 1, including the default 0 when the field is absent, means no captcha
     * was issued.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getCaptchaImage() {
        return captchaImage;
    }

    public void setCaptchaImage(String captchaImage) {
        this.captchaImage = captchaImage;
    }
}
