/*
 * Opens web pages chosen by type code. openWebPage starts CommonWebViewActivity with a
 * WebViewParams that carries only the type. buildCfUrl forms the server redirect URL for a type,
 * and getTitle maps the codes 1001 to 1006 to string resources.
 */
package com.hikvision.park.common.util;

import android.content.Context;
import android.content.Intent;

import com.cloud.api.url.ApiBaseUrl;
import com.hikvision.park.R;
import com.hikvision.park.common.activity.CommonWebViewActivity;
import com.hikvision.park.common.api.bean.web.WebViewParams;

/**
 * 网页通用跳转
 */
public class WebPageHelper {

    private static String getTitle(Context context, int type) {
        int titleResId = 0;
        switch (type) {
            case 1001:
                titleResId = R.string.news_list;
                break;
            case 1002:
                titleResId = R.string.service;
                break;
            case 1006:
                titleResId = R.string.sign_in;
                break;
            case 1005:
                titleResId = R.string.mall;
                break;
            case 1003:
                titleResId = R.string.membership_point;
                break;
            case 1004:
                titleResId = R.string.credit_system;
                break;
        }
        return context.getString(titleResId);
    }

    /**
     * 获取对应类型的跳转地址
     */
    public static String buildCfUrl(Context context, int type) {
        // The path is appended directly, so the base URL must end with a slash. Type 1005 gives
        // the base followed by driver/v2/api/gotoCFUrl?type=1005.
        return ApiBaseUrl.getBaseUrl(context) + "driver/v2/api/gotoCFUrl?type=" + type;
    }

    public static void openWebPage(Context context, int type) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        // No title or URL is set on the params; they carry only the type.
        intent.putExtra("web_info", new WebViewParams().setType(type));
        context.startActivity(intent);
    }

}
