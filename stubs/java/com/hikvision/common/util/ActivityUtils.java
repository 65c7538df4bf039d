package com.hikvision.common.util;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Puts a fragment into an activity's container view.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment,
                                             @IdRes int frameId) {
        fragmentManager.beginTransaction().add(frameId, fragment).commit();
    }

    public static void replaceFragmentToActivity(FragmentManager fragmentManager, Fragment fragment,
                                                 @IdRes int frameId) {
        fragmentManager.beginTransaction().replace(frameId, fragment).commit();
    }
}
