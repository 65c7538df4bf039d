/*
 * Shows the guide layout. Tapping the start button stores GUIDE_VERSION as "1" through SPUtils and
 * then closes the activity.
 */
package com.hikvision.park.guide;

import android.os.Bundle;

import com.hikvision.common.util.SPUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

/**
 * 首次启动的引导页：点击“立即体验”后记下引导版本，启动页不再打开引导
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
        findViewById(R.id.start_btn).setOnClickListener(v -> {
            SPUtils.put(getApplicationContext(), "GUIDE_VERSION", "1");
            finish();
        });
    }
}
