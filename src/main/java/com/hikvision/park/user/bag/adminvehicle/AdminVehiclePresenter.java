package com.hikvision.park.user.bag.adminvehicle;

import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.common.api.bean.request.BagPlateRequest;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the bag id and the current plate numbers for the bag vehicle screen. The plates are loaded
 * when the bag id is set; an addition or removal shows the new list once the backend has made it.
 */
public class AdminVehiclePresenter
        extends BasePresenter<AdminVehicleContract.AdminVehicleView>
        implements AdminVehicleContract.AdminVehiclePresenterApi {

    private Long bagId;
    private List<String> plateNos = new ArrayList<>();

    @Override
    public void removeVehicle(int position) {
        // Out-of-range positions are ignored, including a stale position after the list shrinks.
        if (position < 0 || position >= plateNos.size()) {
            return;
        }
        List<String> plates = new ArrayList<>();
        plates.add(plateNos.get(position));
        BagPlateRequest request = new BagPlateRequest();
        request.setBagId(bagId);
        request.setPlateNo(plates.get(0));
        subscribe(dataManager.deleteBagPlate(request), result -> {
            plateNos.removeAll(plates);
            getView().showVehicles(plateNos);
            getView().showDeleteSuccess();
        });
    }

    @Override
    public void setBagId(Long bagId) {
        this.bagId = bagId;
        // The view keeps the list it was first given, so the same list is refilled.
        subscribe(dataManager.fetchBagPlates(bagId), result -> {
            plateNos.clear();
            for (PlateInfo plateInfo : result.getList()) {
                plateNos.add(plateInfo.getPlateNo());
            }
            getView().showVehicles(plateNos);
        });
    }

    @Override
    public void addVehicles(List<PlateInfo> plateInfos) {
        List<String> plates = new ArrayList<>();
        List<String> plateColors = new ArrayList<>();
        // Parallel lists: index i in both describes the same vehicle, with the colour turned into
        // a string.
        for (PlateInfo plateInfo : plateInfos) {
            plates.add(plateInfo.getPlateNo());
            plateColors.add(String.valueOf(plateInfo.getPlateColor()));
        }
        BagPlateRequest request = new BagPlateRequest();
        request.setBagId(bagId);
        request.setPlateNos(plates);
        request.setPlateColors(plateColors);
        subscribe(dataManager.addBagPlates(request), result -> {
            plateNos.addAll(plates);
            getView().showVehicles(plateNos);
            getView().showAddSuccess();
        });
    }
}
