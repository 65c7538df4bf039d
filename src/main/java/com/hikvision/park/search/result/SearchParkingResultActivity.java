package com.hikvision.park.search.result;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

public class SearchParkingResultActivity extends BaseActivity {

    private SearchParkingResultFragment fragment;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_parking_result);
        // Uses the fragment built in initData, so initData must have run before this line or a
        // null fragment is added. A recreated activity keeps the restored fragment instead.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        fragment = new SearchParkingResultFragment();
        // The "bundle" extra becomes the fragment arguments unchanged; it must be present and hold
        // "location_search".
        Bundle bundle = getIntent().getBundleExtra("bundle");
        fragment.setArguments(bundle);
    }
}
