package com.hikvision.common.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Number on the app's launcher icon, set through the launcher badge broadcast
 * (android.intent.action.BADGE_COUNT_UPDATE) that launchers supporting badges listen to; other
 * launchers ignore it.
 */
public final class BadgeUtils {

    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    private BadgeUtils() {
    }

    /**
     * Sets the icon badge to count (0 or less clears it). type tells who asks (1 an opened push
     * message, 2 the message list); the badge shows count either way.
     */
    public static void updateBadage(Context context, int type, long count) {
        int badge = (int) Math.max(0, Math.min(count, Integer.MAX_VALUE));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch != null ? launch.getComponent() : null;
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", badge);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", component != null ? component.getClassName() : "");
        context.sendBroadcast(intent);
    }
}
