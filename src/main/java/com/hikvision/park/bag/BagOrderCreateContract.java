package com.hikvision.park.bag;

import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.common.api.bean.TimeRangeConfig;
import com.hikvision.park.common.base.BaseView;

import java.util.List;

public class BagOrderCreateContract {

	interface View2 extends BaseView {

		void showPlateInfo(String plateNo, String plateColor, boolean showNext);

		void showBagPackages(List<PlateInfo> bagPackages);

		void showParkList(List<TimeRangeConfig> parkList);

		void showTimeRange(String startDate, String endDate, boolean valid);

		void clearSelection();

		void showNoPackageTip();

		void navigateToPay(int payType, long parkId, long chargeId, List<PlateInfo> bagPackages,
						   int type, int count, int total, String validDate, String expireDate);

		void showParkId(long parkId);

		void showTimeBounds(String minBound, String maxBound, String defaultTime);

		void showSelectedPark(TimeRangeConfig park);

		void setPayEnabled(boolean enabled);

		void showParkListAt(List<TimeRangeConfig> parkListAt, int position);
	}

	interface Presenter {

		void setParams(long parkId, String plateNumber, String plateColor, String bagPackageNumber,
					   int bagPackageType, long chargeId);

		void loadParkInfo();

		void selectPark(TimeRangeConfig parkId);

		void setBagPackages(List<PlateInfo> packageBags);

		void onSelectParkClicked();

		void onPayClicked(int payType);

		void onStartTimeSelected(String time);

		void onParkDetailClicked();
	}
}
