package com.hikvision.guidelineview.builder;

import android.view.View;

/**
 * What a guide shows: the view it points at, the layout shown beside it, where (a Gravity value
 * relative to the target) and how dark the veil over the screen is.
 */
public class GuideBuilder {

    private View targetView;
    private int layoutId;
    private int position;
    private float alpha;

    public static GuideBuilder create() {
        return new GuideBuilder();
    }

    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public GuideBuilder setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public GuideBuilder setPosition(int position) {
        this.position = position;
        return this;
    }

    public GuideBuilder setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public GuideBuilder build() {
        return this;
    }

    public View getTargetView() {
        return targetView;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getPosition() {
        return position;
    }

    public float getAlpha() {
        return alpha;
    }
}
