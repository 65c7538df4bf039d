package com.hikvision.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands an apk to the system installer.
 */
public final class InstallUtils {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private InstallUtils() {
    }

    /**
     * Opens the installer for the apk. From Android 7 on a file:// uri may not leave the app, so it
     * is shared as a content:// uri of the FileProvider "&lt;package name&gt;.fileprovider" with read
     * permission granted to the installer.
     */
    public static void installApk(Context context, Uri apkUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && "file".equals(apkUri.getScheme())) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                    new File(apkUri.getPath()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, APK_MIME_TYPE);
        context.startActivity(intent);
    }
}
