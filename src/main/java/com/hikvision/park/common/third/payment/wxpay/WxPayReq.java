/*
 * Gson target for the prepay fields, read-only through getters.
 */
package com.hikvision.park.common.third.payment.wxpay;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat prepay order in a WeChat order's pay data, as the server writes it.
 */
public class WxPayReq {
    /**
     * Field names match the JSON keys exactly because Gson binds by name; renaming one without an
     * annotation leaves it null.
     */
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * The JSON key is package, a Java keyword, so the field takes another name and this annotation
     * maps it.
     */
    @SerializedName("package")
    private String packageStr;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public String getSign() {
        return sign;
    }
}
