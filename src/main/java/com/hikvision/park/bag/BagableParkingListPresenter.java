/*
 * Finds the user's location, then loads parks near it for the list screen. attachView creates a
 * new LocationService and locates or loads only when no list is held yet. The first location fix
 * triggers a single loadParkingList, and later fixes only update the city and coordinates.
 * disposeAll stops the locator.
 */
package com.hikvision.park.bag;

import com.cloud.api.request.ApiRequests;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.location.provider.api.LocationHelper;
import com.hikvision.park.common.location.provider.api.LocationListener;
import com.hikvision.park.common.map.amap.LocationService;
import com.hikvision.park.common.third.map.bean.CommonLatLng;
import com.hikvision.park.common.third.map.bean.MapLocation;

import java.util.ArrayList;
import java.util.List;

public class BagableParkingListPresenter extends BasePresenter<BagableParkingListContract.View> implements BagableParkingListContract.Presenter {

	private List<ParkInfo> parkList;
	private LocationHelper locator;
	private CommonLatLng location;
	private boolean locatedOnce;
	private String cityName;

	@Override
	protected void attachView(BagableParkingListContract.View view) {
		super.attachView(view);
		getView().showLoading();
		locator = new LocationService();
		locator.init(getContext());
		// A list kept from an earlier attach is reused without a new request, and only the loading
		// state is dismissed.
		if (parkList == null || parkList.size() == 0) {
			if (location == null) {
				startLocating();
			} else {
				loadParkingList();
			}
		} else {
			getView().hideLoading();
		}
	}

	@Override
	public void onSearchClicked() {
		getView().navigateToSearch(cityName);
	}

	/**
	 * 开始定位
	 */
	private void startLocating() {
		locator.start();
		locator.setLocationListener(new LocationListener() {
			@Override
			public void onLocationChanged(CommonLatLng latLng, MapLocation mapLocation) {
				cityName = locator.getLastLocation().city;
				location = locator.getLastLatLng();
				// Only the first fix loads the list. Later fixes keep cityName and location
				// current for search.
				if (!locatedOnce) {
					loadParkingList();
					locatedOnce = true;
				}
			}

			@Override
			public void onLocationFailed(String errMsg) {
				getView().hideLoading();
				getView().showLocateFailed();
			}
		});
	}


	@Override
	public void loadParkingList() {
		// Without a location no request can be made, so loading just ends.
		if (location == null) {
			getView().hideLoading();
			return;
		}
		subscribe(ApiRequests.getNearbyParks(String.valueOf(this.location.latitude), String.valueOf(location.longitude), 1), result -> {
			parkList = result.getList();
			// A null list becomes empty, so the fragment gets a list and shows its empty view.
			if (parkList == null) {
				parkList = new ArrayList<>();
			}
			getView().showParkingList(parkList);
		});
	}

	@Override
	protected void disposeAll() {
		super.disposeAll();
		locator.stop();
	}

}
