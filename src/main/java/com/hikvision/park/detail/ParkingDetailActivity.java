/*
 * Hosts ParkingDetailFragment and listens to its events: favourite changes swap the icon of the
 * first menu item, and each menu selection is forwarded to the fragment's handleMenuItem. On first
 * creation it passes the list position, park id and from-map flag from the Intent to a new
 * fragment; on recreation it binds to the restored fragment instead.
 */
package com.hikvision.park.detail;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

/**
 * 停车场详情Activity
 */
public class ParkingDetailActivity extends BaseActivity
        implements ParkingDetailFragment.OnDetailEventListener {

    /**
     * First item of the share_collection menu, set in onCreateOptionsMenu; until then it is null
     * and onFavoriteChanged skips the icon update.
     */
    private MenuItem favMenuItem;
    private ParkingDetailFragment detailFragment;
    /** 首次 onResume 时设置标题的标志 */
    private boolean firstResume = true;

    @Override
    protected void initData() {
        // nothing to do
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_parking_detail);
        // A recreated activity keeps the restored fragment and listens to it again.
        detailFragment = (ParkingDetailFragment) getSupportFragmentManager().findFragmentById(R.id.ui_container);
        if (detailFragment != null) {
            detailFragment.setOnDetailEventListener(this);
            return;
        }

        Bundle extras = new Bundle();
        // Missing extras default to -1 for list_pos, 0 for park_id and false for from_map.
        extras.putInt("list_pos", getIntent().getIntExtra("list_pos", -1));
        extras.putLong("park_id", getIntent().getLongExtra("park_id", 0));
        extras.putBoolean("from_map", getIntent().getBooleanExtra("from_map", false));
        detailFragment = new ParkingDetailFragment();
        detailFragment.setOnDetailEventListener(this);
        detailFragment.setArguments(extras);
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                detailFragment, R.id.ui_container);
    }

    @Override
    protected void onViewsReady() {

    }

    @Override
    public void onFavoriteChanged(boolean collected) {
        if (favMenuItem != null) {
            favMenuItem.setIcon(collected ? R.drawable.chk_collect_checked : R.drawable.chk_collect_unchecked);
        }
    }

    @Override
    public void onDataLoaded(boolean success) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_collection, menu);
        favMenuItem = menu.getItem(0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item id goes to the fragment, and the base class still receives the item
        // afterwards.
        detailFragment.handleMenuItem(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on the first resume only; later resumes leave it unchanged.
        if (firstResume) {
            firstResume = false;
            setToolbarTitle(getString(R.string.detail));
        }
    }
}
