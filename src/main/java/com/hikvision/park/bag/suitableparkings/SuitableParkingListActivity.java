/*
 * Reads park_id from the intent and asks the presenter for the parks associated with it. The
 * result comes back through showParks, which puts a new adapter over that list. BaseMvpActivity
 * calls createPresenter and loadData and handles the state view set on the list.
 */
package com.hikvision.park.bag.suitableparkings;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.park.R;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.base.BaseMvpActivity;

import java.util.List;

/**
 * 适用车场：在 park_id 办理的包期可停的车场（包期关联车场）。
 */
public class SuitableParkingListActivity extends BaseMvpActivity<SuitableParkingListPresenter> {

    private RecyclerView recyclerView;

    @Override
    public SuitableParkingListPresenter createPresenter() {
        return new SuitableParkingListPresenter();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_suitable_parking_list);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setStateView(recyclerView);
        setToolbarTitle(getString(R.string.suitable_parkings));
    }

    @Override
    protected boolean loadData() {
        // A missing park_id is sent as 0.
        presenter.loadParks(getIntent().getLongExtra("park_id", 0));
        return false;
    }

    /**
     * Every call sets a fresh adapter, which replaces any list shown earlier.
     */
    void showParks(List<ParkInfo> parks) {
        recyclerView.setAdapter(new CommonAdapter<ParkInfo>(this, R.layout.suitable_parking_list_item, parks) {
            @Override
            protected void convert(ViewHolder holder, ParkInfo park, int position) {
                holder.setText(R.id.park_name_tv, park.getParkName());
                // An empty or missing address is shown as a single space rather than being left
                // blank.
                holder.setText(R.id.park_addr_tv, TextUtils.isEmpty(park.getParkAddr()) ? " " : park.getParkAddr());
            }
        });
    }
}
