/*
 * Uses one boolean preference per key as a shown-once flag.
 */
package com.hikvision.park.common.prefs;

import android.content.Context;

import com.hikvision.common.util.SPUtils;
import com.hikvision.guidelineview.view.GuidelineView;

/**
 * 只需出现一次的提示（如新功能引导）的记录。
 */
public class PrefsStore {

    /**
     * 以key为记录，引导页只显示一次：显示后记下key，之后不再显示。
     */
    public static void showGuideOnce(Context context, String key, GuidelineView guidelineView) {
        if ((boolean) SPUtils.get(context, key, false)) {
            return;
        }
        // The flag is written right after show(), so it is set even if the user dismisses the
        // guide at once.
        guidelineView.show();
        SPUtils.put(context, key, true);
    }
}
