/*
 * Hosts the search screen: it copies the locate city, map city and business type from the
 * launching intent into a new SearchFragment's arguments, then places that fragment in the layout
 * container.
 */
package com.hikvision.park.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.hikvision.common.logging.PLog;
import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

/**
 * Description:搜索页面。包含搜索结果和搜索历史记录
 */

public class SearchActivity extends BaseActivity {
    private SearchFragment searchFragment;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // searchFragment is created in initData and must already exist when this runs. A recreated
        // activity keeps the restored fragment instead.
        setContentView(R.layout.activity_search);
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), searchFragment, R.id.ui_container);
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String locateCity = intent.getStringExtra("locate_city");
        String mapCity = intent.getStringExtra("map_city");
        // A missing business type becomes 0, which makes the fragment hand the picked location
        // back to the caller instead of opening the result page.
        int businessType = intent.getIntExtra("business_type", 0);
        // An empty locate city is only logged; the fragment is still built with it.
        if (TextUtils.isEmpty(locateCity)) {
            PLog.e("Locate city is empty");
        }
        Bundle bundle = new Bundle();
        bundle.putString("locate_city", locateCity);
        bundle.putString("map_city", mapCity);
        bundle.putInt("business_type", businessType);
        searchFragment = new SearchFragment();
        searchFragment.setArguments(bundle);
    }

    @Override
    protected void initListeners() {
    }
}
