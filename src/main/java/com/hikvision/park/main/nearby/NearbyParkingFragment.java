/*
 * Shows a list of nearby car parks that arrives as JSON in the fragment's arguments. onViewCreated
 * prepares the RecyclerView with a linear layout and an inset divider. loadData sets the title,
 * reads the nearby_list_json argument, has the presenter parse it and hands the result to
 * showParkingList, which needs the RecyclerView from onViewCreated.
 */
package com.hikvision.park.main.nearby;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.DensityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.main.common.NearbyListAdapter;
import com.hikvision.park.main.common.NearbyListContract;
import com.hikvision.park.main.common.NearbyListPresenter;

import java.util.List;

public class NearbyParkingFragment extends BaseMvpFragment<NearbyListPresenter<NearbyListContract.View>>
        implements NearbyListContract.View {

    private final String TAG = "NearbyParkingFragment";
    private RecyclerView recyclerView;

    @Override
    public NearbyListPresenter<NearbyListContract.View> createPresenter() {
        return new NearbyListPresenter<>();
    }

    @Override
    public void showParkingList(List<ParkInfo> list) {
        // Only the first call builds the adapter from the given list. Later calls only tell the
        // existing adapter that its data changed, so the list passed on those calls is not handed
        // to the adapter.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            NearbyListAdapter adapter = new NearbyListAdapter(getContext(), list);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void showEmptyState() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parking_nearby, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerViewDivider divider = new RecyclerViewDivider(getContext());
        // Divider lines are inset 10dp from each edge, converted to pixels for the current screen
        // density.
        divider.setStartPadding(DensityUtils.dp2px(getResources(), 10.0F));
        divider.setEndPadding(DensityUtils.dp2px(getResources(), 10.0F));
        recyclerView.addItemDecoration(divider);
    }

    @Override
    public boolean loadData() {
        setToolbarTitle(getString(R.string.nearby_parkings));
        if (getArguments() != null) {
            // A missing key yields the empty default. Empty JSON skips the list entirely, leaving
            // the RecyclerView without an adapter.
            String json = getArguments().getString("nearby_list_json", "");
            Log.d(TAG, "loadData: " + json);
            if (!TextUtils.isEmpty(json)) {
                showParkingList(presenter.parseParkingList(json));
            }
        }
        return false;
    }
}
