/*
 * Static helpers over CacheCleaner's login state. isLoggedIn uses the application instance, so it
 * needs no Context. reLogin clears the user info before it starts LoginActivity.
 */
package com.hikvision.park.splash;

import android.content.Context;
import android.content.Intent;

import com.hikvision.park.common.util.CacheCleaner;
import com.hikvision.park.loginregister.login.LoginActivity;

import hik.common.hi.framework.manager.HiFrameworkApplication;

/**
 * 登录态：是否已登录，登录失效时清除本地登录信息并打开登录界面
 */
public class AuthManager {

    public static boolean isLoggedIn() {
        return CacheCleaner.getInstance(HiFrameworkApplication.getInstance()).isLoggedIn();
    }

    public static void reLogin(Context context) {
        CacheCleaner.getInstance(context).clearUserInfo(context);
        Intent intent = new Intent(context, LoginActivity.class);
        // Needed because context may not be an Activity, for example the application; starting an
        // activity from such a context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
