/*
 * Declares the contract for the bag order creation screen. The View interface lists what the
 * screen can render or navigate to, and the Presenter interface lists the user inputs it receives.
 * The presenter expects setParams before it is attached, and the flow ends in navigateToPay.
 */
package com.hikvision.park.bag;

import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.common.api.bean.TimeRangeConfig;
import com.hikvision.park.common.base.BaseView;

import java.util.List;

public class BagOrderCreateContract {

	interface View extends BaseView {

		void showParkInfo(String parkName, String parkAddr, boolean hasRelateParks);

		void showPlates(List<PlateInfo> plates);

		void showPackages(List<TimeRangeConfig> packages);

		void showTimeRange(String startDate, String endDate, boolean valid);

		void clearSelection();

		void showNoPlateTip();

		/**
		 * The presenter fills packageType, count and total from the selected package's type,
		 * duration and price, and startTime and endTime carry the computed validity window.
		 */
		void navigateToPay(int payType, long parkId, long plateId, List<PlateInfo> plates,
						   int packageType, int count, int total, String startTime, String endTime);

		void showRule(long parkId);

		void showTimeBounds(String minBound, String maxBound, String defaultTime);

		void showSelectedPackage(TimeRangeConfig pkg);

		void showNotConfigTip(boolean isNewEnergy);

		void showPackageDialog(List<TimeRangeConfig> packages, int selectedPos);
	}

	interface Presenter {

		void setParams(long parkId, String parkName, String parkAddr, String plateNo,
					   int plateColor, long plateId);

		void loadParkInfo();

		void selectPackage(TimeRangeConfig pkg);

		void setPlates(List<PlateInfo> plates);

		void onMorePackagesClicked();

		void onPayClicked(int payType);

		void onStartTimeSelected(String time);

		void onRuleClicked();
	}
}
