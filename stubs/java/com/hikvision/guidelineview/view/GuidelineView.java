package com.hikvision.guidelineview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hikvision.guidelineview.builder.GuideBuilder;

/**
 * A veil over the activity with the guide's layout beside its target view; a tap removes it.
 */
public class GuidelineView extends FrameLayout {

    private GuideBuilder guide;

    public GuidelineView(Context context) {
        super(context);
        setOnClickListener(v -> ((ViewGroup) getParent()).removeView(this));
    }

    public static GuidelineView create(Context context) {
        return new GuidelineView(context);
    }

    public GuidelineView setGuide(GuideBuilder guide) {
        this.guide = guide;
        return this;
    }

    public void show() {
        setBackgroundColor(Color.argb(Math.round(guide.getAlpha() * 255), 0, 0, 0));
        View content = LayoutInflater.from(getContext()).inflate(guide.getLayoutId(), this, false);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                guide.getPosition() == 0 ? Gravity.CENTER : guide.getPosition());
        View target = guide.getTargetView();
        if (target != null) {
            // Keeps the layout clear of the target: above it when the target sits in the lower half.
            int[] location = new int[2];
            target.getLocationInWindow(location);
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            if (location[1] > screenHeight / 2) {
                params.gravity = Gravity.BOTTOM | (params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
                params.bottomMargin = screenHeight - location[1];
            } else {
                params.gravity = Gravity.TOP | (params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
                params.topMargin = location[1] + target.getHeight();
            }
        }
        addView(content, params);
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
