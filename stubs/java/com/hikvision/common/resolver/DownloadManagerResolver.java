package com.hikvision.common.resolver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * Whether the system download manager (the package com.android.providers.downloads) is enabled,
 * and a way for the user to enable it again.
 */
public final class DownloadManagerResolver {

    private static final String DOWNLOAD_MANAGER_PACKAGE = "com.android.providers.downloads";

    private DownloadManagerResolver() {
    }

    /**
     * True unless the download manager package is missing or was disabled (by the user or an
     * app); a package left in its default state counts as enabled.
     */
    public static boolean isDownloadManagerEnable(Context context) {
        int state;
        try {
            state = context.getPackageManager().getApplicationEnabledSetting(DOWNLOAD_MANAGER_PACKAGE);
        } catch (IllegalArgumentException e) {
            // package not installed
            return false;
        }
        return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
    }

    /** Opens the download manager's page in the system settings, where the user can enable it. */
    public static void enableDownloadManager(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", DOWNLOAD_MANAGER_PACKAGE, null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
