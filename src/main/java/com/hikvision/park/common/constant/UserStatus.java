/*
 * Integer codes for whether a phone number is already registered: 0 for not yet, 1 for registered.
 */
package com.hikvision.park.common.constant;

/**
 * 手机号的注册状态，随发送验证码请求一起上送。
 */
public class UserStatus {

    public static final int UNREGISTERED = 0;

    public static final int REGISTERED = 1;
}
