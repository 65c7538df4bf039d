package com.umeng.socialize;

/*
 * Stand-in for Umeng socialize's platform keys (share and third-party sign-in). The stand-in
 * service talks to no platform, so the app ids, secrets and file-provider authorities are accepted
 * and not kept.
 */
public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setWXFileProvider(String authority) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setQQFileProvider(String authority) {
    }
}
