/*
 * Immutable marker appearance chosen by the constructor; the type code tells a map implementation
 * whether to read resId or view.
 */
package com.hikvision.park.common.third.map.bean;

import android.view.View;

/**
 * A marker's look: a drawable (type 618) or a view (type 758).
 */
public class MarkerInfo {

    private static final int TYPE_RESOURCE = 618;
    private static final int TYPE_VIEW = 758;

    /**
     * The unused field stays at 0 or null, so callers branch on type instead of testing those
     * fields.
     */
    private final int type;
    private final int resId;
    private final View view;

    public MarkerInfo(int resId) {
        this.type = TYPE_RESOURCE;
        this.resId = resId;
        this.view = null;
    }

    public MarkerInfo(View view) {
        this.type = TYPE_VIEW;
        this.resId = 0;
        this.view = view;
    }

    public int getType() {
        return type;
    }

    public int getResId() {
        return resId;
    }

    public View getView() {
        return view;
    }
}
