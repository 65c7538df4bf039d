/*
 * Drives the bag order form. setParams stores the park and an optional first plate and must come
 * before attachView. loadParkInfo then fetches the associated parks and the first package list.
 * Package, start time and plate choices update shared fields, and onPayClicked hands them to
 * navigateToPay. Packages are requested by park id and a plate type of 0 or 1, chosen from plate
 * color 5, and an empty list shows the not-configured tip instead. The start time is kept inside
 * the selected package's bounds, and the end time is derived from it.
 */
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

public class BagOrderCreatePresenter extends BasePresenter<BagOrderCreateContract.View>
		implements BagOrderCreateContract.Presenter {

	/**
	 * Modes for loadPackages and dispatchPackages. MODE_REFRESH shares the value of MODE_SELECT,
	 * so dispatchPackages handles it as a dialog request.
	 */
	private static final int MODE_DEFAULT = 0;
	private static final int MODE_SELECT = 1;
	private static final int MODE_REFRESH = 1;
	private static final int MODE_FIRST_LOAD = 2;

	private static final int NEW_ENERGY_PLATE_COLOR = 5;

	/* 车场ID*/
	private long parkId;
	private long plateId;
	/* 车场名称和地址 */
	private String parkName;
	private String parkAddr;
	/* 车场列表 */
	private List<ParkInfo> parkList;

	private List<PlateInfo> plates = new ArrayList<>();
	private List<TimeRangeConfig> packages = new ArrayList<>();
	private TimeRangeConfig selectedPackage;
	/* 开始时间 */
	private String startTime;

	/**
	 * Set once the initial load returns packages. If the selection is later cleared, the next
	 * attach reloads and selects the first package.
	 */
	private boolean loaded = false;
	private boolean paramsReady = false;

	@Override
	protected void attachView(BagOrderCreateContract.View view) {
		super.attachView(view);
		// The check runs after super.attachView, so a missing setParams fails as soon as the view
		// attaches.
		if (!paramsReady) {
			throw new RuntimeException("Params must be init before attach view");
		}
		if (loaded && selectedPackage == null) {
			loadPackages(MODE_FIRST_LOAD);
		}
	}

	@Override
	public void onRuleClicked() {
		getView().showRule(parkId);
	}

	private void resetSelection() {
		selectedPackage = null;
		startTime = null;
		getView().clearSelection();
		getView().showTimeRange("", "", false);
	}

	private String getStartTime() {
		if (selectedPackage == null) {
			return "";
		}
		// The times are compared as strings. A missing stored time, or one outside the min and max
		// bounds, falls back to the package default, so a newly chosen package never keeps an
		// out-of-range time.
		if (TextUtils.isEmpty(startTime) || startTime.compareTo(selectedPackage.getMinStartTime()) < 0
				|| startTime.compareTo(selectedPackage.getMaxStartTime()) > 0) {
			return selectedPackage.getDefaultStartTime();
		} else {
			return startTime;
		}
	}

	private String getEndTime() {
		if (selectedPackage == null) {
			return "";
		}
		// The end time is recomputed on every call from the effective start time, the duration and
		// the package type.
		return ValidityDateUtil.getExpireDate(getStartTime(), selectedPackage.getDuration(), selectedPackage.getPackageType());
	}

	@Override
	public void setParams(long parkId, String parkName, String parkAddr, String plateNo, int plateColor, long plateId) {
		this.parkId = parkId;
		this.parkName = parkName;
		this.parkAddr = parkAddr;
		this.plateId = plateId;
		// An empty plate number leaves the list empty, so paying shows the no-plate tip until
		// setPlates supplies a plate.
		if (!TextUtils.isEmpty(plateNo)) {
			PlateInfo plateInfo = new PlateInfo(plateNo, Integer.valueOf(plateColor));
			plates.add(plateInfo);
		}
		paramsReady = true;
	}

	@Override
	public void loadParkInfo() {
		subscribe(ApiRequests.getAssociatedParks(parkId), result -> {
			parkList = result.getList();
			// The associated-parks link is offered only when more than one park comes back.
			getView().showParkInfo(parkName, parkAddr, parkList.size() > 1);
		});
		loadInitialPackages();
	}

	@Override
	public void selectPackage(TimeRangeConfig pkg) {
		selectedPackage = pkg;
		getView().showSelectedPackage(pkg);
		// With missing or non-increasing bounds the stored start time is dropped. The package
		// defaults are then shown as invalid, and no bounds are sent to the view.
		if (!isTimeRangeValid()) {
			startTime = null;
			getView().showTimeRange(pkg.getDefaultStartTime(), pkg.getDefaultEndTime(), false);
		} else {
			startTime = getStartTime();
			getView().showTimeRange(startTime, getEndTime(), true);
			getView().showTimeBounds(selectedPackage.getMinStartTime(), selectedPackage.getMaxStartTime(), startTime);
		}
	}

	private void loadPackages(int from) {
		// For example, plate colors [5, 2] give type 0 and [2, 5] give type 1.
		int type = 0;
		if (plates.size() > 0) {
			// the last plate decides the type
			for (PlateInfo info : plates) {
				if (info.getPlateColor() != NEW_ENERGY_PLATE_COLOR) {
					type = 0;
				} else {
					type = 1;
				}
			}
		}
		subscribe(ApiRequests.getBagPackageConfigs(parkId, type), result -> {
			// The list is cleared and refilled so that the shared packages list mirrors only the
			// latest response.
			packages.clear();
			packages.addAll(result.getList());
			dispatchPackages(from);
		});
	}

	private void dispatchPackages(int from) {
		if (packages.isEmpty()) {
			checkNewEnergy();
			return;
		}
		// The index stays 0 when nothing is selected or the selected type is absent, so the dialog
		// then highlights the first package.
		int index = 0;
		if (from == MODE_SELECT) {
			if (selectedPackage != null) {
				for (int i = 0; i < packages.size(); i++) {
					TimeRangeConfig pkg = packages.get(i);
					// Packages are matched by type rather than identity, because the list was just
					// refilled from a response.
					if (pkg.getPackageType().intValue() == selectedPackage.getPackageType().intValue()) {
						index = i;
						break;
					}
				}
			}
			getView().showPackageDialog(packages, index);
		} else if (from == MODE_FIRST_LOAD) {
			selectPackage(packages.get(0));
			getView().showPackages(packages);
		}
	}


	private void loadInitialPackages() {
		int type = 0;
		if (plates.size() > 0) {
			// the last plate decides the type
			for (PlateInfo info : plates) {
				if (info.getPlateColor() != NEW_ENERGY_PLATE_COLOR) {
					type = 0;
				} else {
					type = 1;
				}
			}
		}
		// Unlike loadPackages, this appends without clearing, and loaded becomes true only when at
		// least one package came back.
		subscribe(ApiRequests.getBagPackageConfigs(parkId, type), result -> {
			List<TimeRangeConfig> availables = result.getList();
			if (availables.isEmpty()) {
				checkNewEnergy();
				return;
			}
			packages.addAll(availables);
			getView().showPlates(plates);
			selectPackage(packages.get(0));
			getView().showPackages(packages);

			loaded = true;
		});
	}

	@Override
	public void setPlates(List<PlateInfo> chosenPlates) {
		// Changing plates can change the package type, so the old selection and start time are
		// discarded first.
		resetSelection();
		plates.clear();
		if (chosenPlates != null && !chosenPlates.isEmpty()) {
			plates.addAll(chosenPlates);
			// plateId follows the first chosen plate. A null or empty choice keeps the previous
			// plateId.
			plateId = plates.get(0).getPlateId();
		}
		getView().showPlates(plates);
	}

	@Override
	public void onMorePackagesClicked() {
		loadPackages(MODE_SELECT);
	}

	@Override
	public void onPayClicked(int payType) {
		// Checks run in this order: no package gives the configuration tip, no plate gives the
		// no-plate tip, and payType -1 returns silently.
		if (packages == null || packages.isEmpty() || selectedPackage == null) {
			checkNewEnergy();
			return;
		}
		if (plates.isEmpty()) {
			getView().showNoPlateTip();
			return;
		}
		if (payType == -1) {
			return;
		}
		getView().navigateToPay(payType, parkId, plateId, plates, selectedPackage.getPackageType(),
				selectedPackage.getDuration(), selectedPackage.getPrice(), getStartTime(), getEndTime());
	}

	private void checkNewEnergy() {
		// The flag is true only when there is at least one plate and every plate has color 5. No
		// plates, or any other color, gives false.
		boolean hasOthers = false;
		boolean hasNewEnergy = false;
		for (PlateInfo plateInfo : plates) {
			if (NEW_ENERGY_PLATE_COLOR == plateInfo.getPlateColor()) {
				hasNewEnergy = true;
			} else {
				hasOthers = true;
			}
		}
		getView().showNotConfigTip(hasNewEnergy && !hasOthers);
	}

	@Override
	public void onStartTimeSelected(String startTime) {
		// An out-of-range pick is logged and ignored, and the previous start time stays.
		if (startTime.compareTo(selectedPackage.getMinStartTime()) < 0 || startTime.compareTo(selectedPackage.getMaxStartTime()) > 0) {
			PLog.e("Start time is out of range");
			return;
		}
		this.startTime = startTime;
		getView().showTimeRange(startTime, ValidityDateUtil.getExpireDate(startTime,
				selectedPackage.getDuration(), selectedPackage.getPackageType()), isTimeRangeValid());
	}

	/**
	 * Both bounds must be present and min must sort strictly before max, so equal bounds count as
	 * invalid.
	 */
	private boolean isTimeRangeValid() {
		return !TextUtils.isEmpty(selectedPackage.getMinStartTime()) && !TextUtils.isEmpty(selectedPackage.getMaxStartTime())
				&& selectedPackage.getMinStartTime().compareTo(selectedPackage.getMaxStartTime()) < 0;
	}

}
