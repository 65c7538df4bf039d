package com.umeng.socialize.bean;

/*
 * Stand-in for Umeng socialize's platform enum (share and third-party sign-in); only the platforms
 * the app names.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ
}
