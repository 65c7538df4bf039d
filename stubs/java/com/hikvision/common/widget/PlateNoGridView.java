package com.hikvision.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of plate-number cells (one PlateNumTextView per plate, filled by an adapter). It sits inside
 * scrolling lists and screens, so it does not scroll itself: it is always as tall as all its rows.
 */
public class PlateNoGridView extends GridView {

    public PlateNoGridView(Context context) {
        super(context);
    }

    public PlateNoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlateNoGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
