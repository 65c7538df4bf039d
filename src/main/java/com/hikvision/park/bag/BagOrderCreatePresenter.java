package com.hikvision.park.bag;

import android.text.TextUtils;

import com.cloud.api.request.ApiRequests;
import com.hikvision.common.logging.PLog;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.common.api.bean.TimeRangeConfig;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.util.ValidityDateUtil;

import java.util.ArrayList;
import java.util.List;

public class BagOrderCreatePresenter extends BasePresenter<BagOrderCreateContract.View2>
		implements BagOrderCreateContract.Presenter {

	private static final int MODE_DEFAULT = 0;
	private static final int MODE_SELECT = 1;
	private static final int MODE_REFRESH = 1;
	private static final int MODE_FIRST_LOAD = 2;

	private static final int BAG_PACKAGE_TYPE = 5;

	/* 车场ID*/
	private long parkId;
	private long chargeId;
	/* 车牌信息 */
	private String plateNo;
	private String plateColor;
	/* 车场列表 */
	private List<ParkInfo> parkList;

	private List<PlateInfo> bagPackages = new ArrayList<>();
	private List<TimeRangeConfig> availableParks = new ArrayList<>();
	private TimeRangeConfig selectedPark;
	/* 开始时间 */
	private String startTime;

	private boolean loaded = false;
	private boolean paramsReady = false;

	@Override
	protected void attachView(BagOrderCreateContract.View2 view) {
		super.attachView(view);
		if (!paramsReady) {
			throw new RuntimeException("Params must be init before attach view");
		}
		if (loaded && selectedPark == null) {
			loadParkList(MODE_FIRST_LOAD);
		}
	}

	@Override
	public void onParkDetailClicked() {
		getView().showParkId(parkId);
	}

	private void resetSelection() {
		selectedPark = null;
		startTime = null;
		getView().clearSelection();
		getView().showTimeRange("", "", false);
	}

	private String getStartTime() {
		if (selectedPark == null) {
			return "";
		}
		if (TextUtils.isEmpty(startTime) || startTime.compareTo(selectedPark.getEarliestStartDate()) < 0
				|| startTime.compareTo(selectedPark.getLatestStartDate()) > 0) {
			return selectedPark.getDefaultStartDate();
		} else {
			return startTime;
		}
	}

	private String getStartTimeDesc() {
		if (selectedPark == null) {
			return "";
		}
		return ValidityDateUtil.getExpireDate(getStartTime(), selectedPark.getCount(), selectedPark.getType());
	}

	@Override
	public void setParams(long parkId, String plateNo, String plateColor, String bagPackageNo, int bagPackageColor, long chargeId) {
		this.parkId = parkId;
		this.plateNo = plateNo;
		this.plateColor = plateColor;
		this.chargeId = chargeId;
		if (!TextUtils.isEmpty(bagPackageNo)) {
			PlateInfo plateInfo = new PlateInfo(bagPackageNo, Integer.valueOf(bagPackageColor));
			bagPackages.add(plateInfo);
		}
		paramsReady = true;
	}

	@Override
	public void loadParkInfo() {
		subscribe(ApiRequests.getAssociatedParks(parkId), result -> {
			parkList = result.getList();
			getView().showPlateInfo(plateNo, plateColor, parkList.size() > 1);
		});
		loadInitialParks();
	}

	@Override
	public void selectPark(TimeRangeConfig park) {
		selectedPark = park;
		getView().showSelectedPark(park);
		if (!isTimeRangeValid()) {
			startTime = null;
			getView().showTimeRange(park.getDefaultStartDate(), park.getDefaultEndDate(), false);
		} else {
			startTime = getStartTime();
			getView().showTimeRange(startTime, getStartTimeDesc(), true);
			getView().showTimeBounds(selectedPark.getEarliestStartDate(), selectedPark.getLatestStartDate(), startTime);
		}
	}

	private void loadParkList(int from) {
		int type = 0;
		if (bagPackages.size() > 0) {
			// the last package decides the type
			for (PlateInfo info : bagPackages) {
				if (info.getPlateColor() != BAG_PACKAGE_TYPE) {
					type = 0;
				} else {
					type = 1;
				}
			}
		}
		subscribe(ApiRequests.getBagPackageConfigs(parkId, type), result -> {
			availableParks.clear();
			availableParks.addAll(result.getList());
			dispatchParkList(from);
		});
	}

	private void dispatchParkList(int from) {
		if (availableParks.isEmpty()) {
			updatePayButton();
			return;
		}
		int index = 0;
		if (from == MODE_SELECT) {
			if (selectedPark != null) {
				for (int i = 0; i < availableParks.size(); i++) {
					TimeRangeConfig park = availableParks.get(i);
					if (park.getType().intValue() == selectedPark.getType().intValue()) {
						index = i;
						break;
					}
				}
			}
			getView().showParkListAt(availableParks, index);
		} else if (from == MODE_FIRST_LOAD) {
			selectPark(availableParks.get(0));
			getView().showParkList(availableParks);
		}
	}


	private void loadInitialParks() {
		int type = 0;
		if (bagPackages.size() > 0) {
			// the last package decides the type
			for (PlateInfo info : bagPackages) {
				if (info.getPlateColor() != BAG_PACKAGE_TYPE) {
					type = 0;
				} else {
					type = 1;
				}
			}
		}
		subscribe(ApiRequests.getBagPackageConfigs(parkId, type), result -> {
			List<TimeRangeConfig> availables = result.getList();
			if (availables.isEmpty()) {
				updatePayButton();
				return;
			}
			availableParks.addAll(availables);
			getView().showBagPackages(bagPackages);
			selectPark(availableParks.get(0));
			getView().showParkList(availableParks);

			loaded = true;
		});
	}

	@Override
	public void setBagPackages(List<PlateInfo> packages) {
		resetSelection();
		bagPackages.clear();
		if (packages != null && !packages.isEmpty()) {
			bagPackages.addAll(packages);
			chargeId = bagPackages.get(0).getPlateId();
		}
		getView().showBagPackages(bagPackages);
	}

	@Override
	public void onSelectParkClicked() {
		loadParkList(MODE_SELECT);
	}

	@Override
	public void onPayClicked(int payType) {
		if (availableParks == null || availableParks.isEmpty() || selectedPark == null) {
			updatePayButton();
			return;
		}
		if (bagPackages.isEmpty()) {
			getView().showNoPackageTip();
			return;
		}
		if (payType == -1) {
			return;
		}
		getView().navigateToPay(payType, parkId, chargeId, bagPackages, selectedPark.getType(),
				selectedPark.getCount(), selectedPark.getTotal(), getStartTime(), getStartTimeDesc());
	}

	private void updatePayButton() {
		boolean hasOtherPackage = false;
		boolean hasBagPackage = false;
		for (PlateInfo plateInfo : bagPackages) {
			if (BAG_PACKAGE_TYPE == plateInfo.getPlateColor()) {
				hasBagPackage = true;
			} else {
				hasOtherPackage = true;
			}
		}
		getView().setPayEnabled(hasBagPackage && !hasOtherPackage);
	}

	@Override
	public void onStartTimeSelected(String startTime) {
		if (startTime.compareTo(selectedPark.getEarliestStartDate()) < 0 || startTime.compareTo(selectedPark.getLatestStartDate()) > 0) {
			PLog.e("Start time is out of range");
			return;
		}
		this.startTime = startTime;
		getView().showTimeRange(startTime, ValidityDateUtil.getExpireDate(startTime,
				selectedPark.getCount(), selectedPark.getType()), isTimeRangeValid());
	}

	private boolean isTimeRangeValid() {
		return !TextUtils.isEmpty(selectedPark.getEarliestStartDate()) && !TextUtils.isEmpty(selectedPark.getLatestStartDate())
				&& selectedPark.getEarliestStartDate().compareTo(selectedPark.getLatestStartDate()) < 0;
	}

}
