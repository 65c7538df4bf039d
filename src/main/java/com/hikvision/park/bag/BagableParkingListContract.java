/*
 * Contract for the park list screen: the presenter handles search and loading, and reports the
 * list, a location failure or missing configuration back to the view.
 */
package com.hikvision.park.bag;

import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.base.BaseView;

import java.util.List;

public class BagableParkingListContract {

	interface View extends BaseView {

		void navigateToSearch(String cityName);

		void showNotConfigured();

		void showLocateFailed();

		void showParkingList(List<ParkInfo> parkInfos);
	}

	interface Presenter {

		void onSearchClicked();

		void loadParkingList();
	}

}
