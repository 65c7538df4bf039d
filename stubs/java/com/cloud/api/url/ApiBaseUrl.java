package com.cloud.api.url;

import android.content.Context;
import android.text.TextUtils;

import com.hikvision.common.util.SPUtils;

/**
 * The base URL every DriverApi path is resolved against (it ends with "/").
 */
public class ApiBaseUrl {

    /** The app's own backend. */
    private static final String DEFAULT_BASE_URL = "https://park.example.com/api/";

    /** Same preferences and key as AppPrefs.getDebugMspUrl and the debug settings screen. */
    private static final String KEY_DEBUG_MSP_URL = "DEBUG_MSP_URL";

    public static String getBaseUrl(Context context) {
        String url = (String) SPUtils.get(context, KEY_DEBUG_MSP_URL, "");
        return TextUtils.isEmpty(url) ? DEFAULT_BASE_URL : url;
    }
}
