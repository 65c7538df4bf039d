package com.hikvision.common.util;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Short toasts. A new toast replaces the one still on screen, so quick repeats do not queue up.
 * The success flag tells a success message (true) from a hint or failure (false); this plain
 * version shows both the same way.
 */
public final class ToastUtils {

    private static Toast current;

    private ToastUtils() {
    }

    public static void showShortToast(Context context, @StringRes int resId, boolean success) {
        if (context == null) {
            return;
        }
        showShortToast(context, context.getString(resId), success);
    }

    public static void showShortToast(Context context, CharSequence text, boolean success) {
        if (context == null) {
            return;
        }
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context.getApplicationContext() != null
                ? context.getApplicationContext() : context, text, Toast.LENGTH_SHORT);
        current.show();
    }
}
