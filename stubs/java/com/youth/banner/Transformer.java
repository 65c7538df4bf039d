package com.youth.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/*
 * Stand-in for Banner 1.4's page animations (see Banner): only the default one, where the pages
 * slide side by side as the ViewPager moves them.
 */
public class Transformer {

    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    public static class DefaultTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
        }
    }
}
