/*
 * Hosts the third-party account binding screen: initView sets the shared container layout and
 * places a new AuthAccountBindFragment in its ui_container, which does all the work, while the
 * data and listener hooks stay empty.
 */
package com.hikvision.park.setting.account.binding;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

/**
 * 第三方授权账号绑定页面容器。
 */
public class AuthAccountBindActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                new AuthAccountBindFragment(), R.id.ui_container);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

}
