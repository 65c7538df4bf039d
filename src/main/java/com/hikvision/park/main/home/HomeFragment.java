/*
 * Fills the home screen and refreshes it each time loadData runs. Location results from
 * LocationService feed presenter.loadNearbyParking, with the last saved location as a fallback.
 * Login state decides whether park records and the unread count are fetched or the sections are
 * reset. The presenter answers through the HomeContract.View methods, which swap adapters or
 * toggle empty views. In-lot and exit records share one row layout and one click handler.
 */
package com.hikvision.park.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.R;
import com.hikvision.park.adbanner.hik.HikAdBannerFragment;
import com.hikvision.park.bag.BagableParkingListActivity;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.api.bean.ParkRecordInfo;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.location.provider.api.LocationHelper;
import com.hikvision.park.common.location.provider.api.LocationListener;
import com.hikvision.park.common.map.amap.LocationService;
import com.hikvision.park.common.map.core.util.MapUtils;
import com.hikvision.park.common.third.map.bean.CommonLatLng;
import com.hikvision.park.common.third.map.bean.MapLocation;
import com.hikvision.park.main.common.NearbyListAdapter;
import com.hikvision.park.main.home.news.NewsFragment;
import com.hikvision.park.main.map.MapNearbyFragment;
import com.hikvision.park.main.nearby.NearbyParkingActivity;
import com.hikvision.park.park.ParkRecordDetailActivity;
import com.hikvision.park.qrcode.ScanQRCodeActivity;
import com.hikvision.park.user.message.UserMessageListActivity;

import java.util.Collections;
import java.util.List;

/**
 * 首页：搜索、扫一扫、消息（未读红点）、广告、办理包期入口，我的停车（在场记录和离场待缴记录），
 * 附近停车场（最近的三个，“更多”打开完整列表）和资讯。每次回到首页都重新定位并刷新。
 */
public class HomeFragment extends BaseMvpFragment<HomePresenter> implements HomeContract.View {

    /**
     * Created in onViewCreated and stopped in onDestroyView. loadData uses it, so it assumes the
     * view has been created.
     */
    private LocationHelper locationService;
    private View unreadDot;
    private View entryEmptyTv;
    private RecyclerView entryRecordRv;
    private View exitRecordLayout;
    private RecyclerView exitRecordRv;
    private View nearbyEmptyTv;
    private RecyclerView nearbyRv;

    @Override
    public HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unreadDot = view.findViewById(R.id.unread_dot);
        entryEmptyTv = view.findViewById(R.id.entry_empty_tv);
        entryRecordRv = view.findViewById(R.id.entry_record_rv);
        exitRecordLayout = view.findViewById(R.id.exit_record_layout);
        exitRecordRv = view.findViewById(R.id.exit_record_rv);
        nearbyEmptyTv = view.findViewById(R.id.nearby_empty_tv);
        nearbyRv = view.findViewById(R.id.nearby_rv);
        // All three lists get the same vertical layout and have nested scrolling disabled, so they
        // do not scroll on their own.
        for (RecyclerView recyclerView : new RecyclerView[]{entryRecordRv, exitRecordRv, nearbyRv}) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setNestedScrollingEnabled(false);
        }

        view.findViewById(R.id.search_tv).setOnClickListener(v -> MapNearbyFragment.startSearch(requireActivity()));
        view.findViewById(R.id.scan_btn).setOnClickListener(v -> startTargetActivity(ScanQRCodeActivity.class));
        view.findViewById(R.id.message_btn).setOnClickListener(v -> startTargetActivity(UserMessageListActivity.class));
        view.findViewById(R.id.bag_entry_tv).setOnClickListener(
                v -> startActivity(new Intent(getContext(), BagableParkingListActivity.class)));
        view.findViewById(R.id.more_nearby_tv).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), NearbyParkingActivity.class);
            // The full list screen gets the presenter's current nearby data as a JSON string.
            intent.putExtra("nearby_list_json", presenter.toJsonString());
            startActivity(intent);
        });

        // Children are added only on first creation. After recreation the child fragment manager
        // restores them, and adding them again would create duplicates.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.ad_banner_container, HikAdBannerFragment.newInstance())
                    .add(R.id.news_container, new NewsFragment())
                    .commit();
        }

        // 定位失败时按上次的位置（没有时为默认城市）找附近停车场
        locationService = new LocationService();
        locationService.init(getContext());
        locationService.setLocationListener(new LocationListener() {
            @Override
            public void onLocationChanged(CommonLatLng latLng, MapLocation mapLocation) {
                // A successful fix loads the parks around the new position.
                presenter.loadNearbyParking(latLng.latitude, latLng.longitude);
            }

            @Override
            public void onLocationFailed(String reason) {
                // Falls back to MapUtils.getLastLocation, so nearby parks still load when locating
                // fails.
                CommonLatLng latLng = MapUtils.getLastLocation(requireContext());
                presenter.loadNearbyParking(latLng.latitude, latLng.longitude);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Each new view creates its own service, so the old one is stopped here.
        locationService.stop();
        super.onDestroyView();
    }

    /** 每次回到首页：重新定位；登录时刷新停车记录和未读消息数 */
    @Override
    public boolean loadData() {
        // Relocates whether or not the user is logged in. Nearby parks then load from the location
        // callback.
        locationService.refreshLocation();
        if (userManager.isLoggedIn()) {
            presenter.loadParkRecords();
            presenter.loadUnreadCount();
        } else {
            // Logged out, the record sections and the unread dot are reset locally without asking
            // the server, so records from an earlier session are cleared.
            showEntryEmpty();
            showExitEmpty();
            showUnreadCount(0);
        }
        return true;
    }

    /** 点记录打开它的账单（在场为停车账单，离场为欠费） */
    private void showRecords(RecyclerView recyclerView, List<ParkRecordInfo> records) {
        // Builds a new adapter on every call. The click handler looks rows up in the same records
        // list, so positions match what is shown.
        CommonAdapter<ParkRecordInfo> adapter = new CommonAdapter<ParkRecordInfo>(getContext(), R.layout.home_park_record_item, records) {
            @Override
            protected void convert(ViewHolder holder, ParkRecordInfo record, int position) {
                holder.setText(R.id.record_park_name_tv, record.getParkName());
                holder.setText(R.id.record_plate_tv, record.getPlateNo());
                holder.setText(R.id.record_time_tv, getString(R.string.park_in_time_format, record.getParkInTime()));
                // 在场显示停车时长，离场显示待缴金额
                holder.setText(R.id.record_state_tv, record.getRecordType() == 1 ? record.getParkDuration()
                        : getString(R.string.unpaid_amount_format, AmountUtils.fen2yuan(record.getUnpaidAmount())));
            }
        };
        adapter.setOnItemClickListener((a, v, position) -> {
            // Opens the bill with the record's id, park and type. bill_biz_type is the same
            // getRecordType value the row uses to choose between duration (1) and unpaid amount.
            ParkRecordInfo record = records.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("unique_id", record.getUniqueId());
            bundle.putLong("park_id", record.getParkId());
            bundle.putInt("bill_biz_type", record.getRecordType());
            startActivity(new Intent(getContext(), ParkRecordDetailActivity.class).putExtra("bundle", bundle));
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showParkingList(List<ParkInfo> parkingInfos) {
        nearbyEmptyTv.setVisibility(View.GONE);
        // The argument is ignored, and the rows come from presenter.getRecommendList().
        nearbyRv.setAdapter(new NearbyListAdapter(getContext(), presenter.getRecommendList()));
    }

    @Override
    public void showEmptyState() {
        nearbyEmptyTv.setVisibility(View.VISIBLE);
        nearbyRv.setAdapter(null);
    }

    @Override
    public void showSingleRecord(ParkRecordInfo recordInfo) {
        // A single record is wrapped in a one-item list and goes through the in-lot path.
        showEntryRecords(Collections.singletonList(recordInfo));
    }

    @Override
    public void showEntryRecords(List<ParkRecordInfo> recordInfos) {
        showRecords(entryRecordRv, recordInfos);
        notifyRecordsChanged();
    }

    @Override
    public void notifyRecordsChanged() {
        entryEmptyTv.setVisibility(View.GONE);
        entryRecordRv.setVisibility(View.VISIBLE);
        // Needs an adapter set by an earlier showEntryRecords, because getAdapter() returns null
        // before that. It re-renders the list the adapter already holds.
        entryRecordRv.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showEntryEmpty() {
        entryEmptyTv.setVisibility(View.VISIBLE);
        entryRecordRv.setVisibility(View.GONE);
    }

    @Override
    public void showExitRecords(List<ParkRecordInfo> recordInfos) {
        showRecords(exitRecordRv, recordInfos);
        exitRecordLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showExitEmpty() {
        // Hides the whole exit section, header included, instead of showing an empty text.
        exitRecordLayout.setVisibility(View.GONE);
    }

    @Override
    public void showUnreadCount(int count) {
        // Shows only a dot, no number: any count above 0 shows it, and 0 or less hides it.
        unreadDot.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
