/*
 * Built by chaining the setters, each of which returns this, for example new
 * CaptchaRequest().setAccount(a).setType(t).setWidth(w).setHeight(h), then sent through
 * toRequestBody.
 */
package com.hikvision.park.common.api.bean.param;

import com.hikvision.park.common.api.bean.request.BaseRequest;

/**
 * Asks for the captcha of an account.
 */
public class CaptchaRequest extends BaseRequest {

    private String account;
    /**
     * The fields are boxed, so a field the caller never sets stays null.
     */
    private Integer type;
    /**
     * Size of the captcha picture in pixels.
     */
    private Integer width;
    private Integer height;

    public CaptchaRequest setAccount(String account) {
        this.account = account;
        return this;
    }

    public CaptchaRequest setType(Integer type) {
        this.type = type;
        return this;
    }

    public CaptchaRequest setWidth(Integer width) {
        this.width = width;
        return this;
    }

    public CaptchaRequest setHeight(Integer height) {
        this.height = height;
        return this;
    }
}
