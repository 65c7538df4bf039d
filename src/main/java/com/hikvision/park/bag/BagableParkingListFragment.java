/*
 * Shows nearby parks that take bag orders and opens the order flow for a tapped park. The
 * presenter locates the user and calls showParkingList, which builds a new adapter over the given
 * list. The search menu item asks the presenter, which calls navigateToSearch with the located
 * city. A tapped row packs the park id, name and address into a Bundle for BagOrderLauncher.
 */
package com.hikvision.park.bag;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.DistanceConverter;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.analytics.EventTracker;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.BagOrderLauncher;
import com.hikvision.park.search.SearchActivity;

import java.util.List;

public class BagableParkingListFragment extends BaseMvpFragment<BagableParkingListPresenter>
		implements BagableParkingListContract.View {

	private RecyclerView recyclerView;

	private CommonAdapter<ParkInfo> adapter;

	@Override
	public BagableParkingListPresenter createPresenter() {
		return new BagableParkingListPresenter();
	}

	@Override
	public void showNotConfigured() {
		ToastUtils.showShortToast(this.getActivity(), R.string.bag_package_not_config, false);
	}

	@Override
	public void showLocateFailed() {
		ToastUtils.showShortToast(this.getActivity(), R.string.locate_fail, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the fragment's menu callbacks do not run, and no search item appears.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is cleared first so that items added by the host do not stay beside the search
		// item.
		menu.clear();
		inflater.inflate(R.menu.search, menu);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_bagable_parking_list, container, false);
		recyclerView = rootView.findViewById(R.id.bagable_parking_list_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0,
				getResources().getColor(R.color.navigation_divider_line_color)));
		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.search:
				EventTracker.onEvent(this.getActivity(), "home_bag_search");
				presenter.onSearchClicked();
				return true;
			default:
				// Returning false leaves unknown items to other handlers.
				return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is reapplied each time the fragment resumes.
		setToolbarTitle(getString(R.string.do_bag));
	}

	@Override
	public void showParkingList(List<ParkInfo> parkList) {
		// The adapter is rebuilt on every call instead of being updated with the new list.
		adapter = new CommonAdapter<ParkInfo>(getActivity(), R.layout.bagable_parking_list_item_layout, parkList) {
			@Override
			protected void convert(ViewHolder holder, ParkInfo parkInfo, int position) {
				// Only row 0 shows the section title.
				if (parkList != null && !parkList.isEmpty() && position == 0) {
					holder.setVisible(R.id.title_tv, true);
				} else {
					holder.setVisible(R.id.title_tv, false);
				}
				// The divider is hidden on the last row. For example, with 3 parks rows 0 and 1
				// show it and row 2 does not.
				holder.setVisible(R.id.divider_line_view, position != parkList.size() - 1);
				// 车场名称
				holder.setText(R.id.parking_name_tv, parkInfo.getParkName());
				// 车场地址
				holder.setText(R.id.parking_address_tv, TextUtils.isEmpty(parkInfo.getParkAddr()) ? " " : parkInfo.getParkAddr());
				// 距离
				if (parkInfo.getDistance() != null) {
					// Distance is optional. Rows without one hide the view, so a recycled row does
					// not show stale text.
					holder.setVisible(R.id.distance_tv, true);
					holder.setText(R.id.distance_tv, DistanceConverter.m2km(BagableParkingListFragment.this.getResources(), parkInfo.getDistance()));
				} else {
					holder.setVisible(R.id.distance_tv, false);
				}
			}
		};
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				EventTracker.onEventWithLabel(BagableParkingListFragment.this.getActivity(), "", "");
				// parkList is the list passed to this showParkingList call, and it matches the
				// adapter rows by position.
				ParkInfo parkInfo = parkList.get(position);
				Bundle args = new Bundle();
				args.putLong("park_id", parkInfo.getParkId());
				args.putString("park_name", parkInfo.getParkName());
				args.putString("park_addr", parkInfo.getParkAddr());
				// Always passed as false for launches from this list.
				args.putBoolean("is_support_multiple", false);
				new BagOrderLauncher(BagableParkingListFragment.this.getActivity(), args).start();
			}
		});
		// The empty view appears for an empty list. Calling loadMoreEnd right after enabling
		// load-more marks the list complete, so no further page is requested.
		adapter.setEmptyView(R.layout.empty_view_for_bagable_parking_list, recyclerView);
		adapter.setEnableLoadMore(true);
		adapter.loadMoreEnd();
		recyclerView.setAdapter(adapter);

	}

	@Override
	public boolean handleBackPressed() {
		// The back press is not consumed here.
		return false;
	}

	@Override
	public void navigateToSearch(String cityName) {
		Intent intent = new Intent(this.getActivity(), SearchActivity.class);
		// cityName stays null until the first location fix arrives.
		intent.putExtra("locate_city", cityName);
		intent.putExtra("business_type", 1);
		startActivity(intent);
	}
}
