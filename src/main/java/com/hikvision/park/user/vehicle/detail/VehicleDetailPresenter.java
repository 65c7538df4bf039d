package com.hikvision.park.user.vehicle.detail;

import com.cloud.api.request.ApiRequests;

import com.hikvision.park.common.api.bean.BasicPlateInfo;
import com.hikvision.park.common.api.bean.request.PlateRequest;
import com.hikvision.park.common.base.BasePresenter;

public class VehicleDetailPresenter extends BasePresenter<VehicleDetailContract.View> implements VehicleDetailContract.Presenter {

    /**
     * Null until the loadVehicle response arrives; afterwards kept in step with successful
     * toggles.
     */
    private BasicPlateInfo vehicleInfo;

    @Override
    public void loadVehicle(Long plateId) {
        subscribe(ApiRequests.getPlateInfo(plateId), response -> {
            vehicleInfo = response;
            getView().showVehicleInfo(vehicleInfo);
        });
    }

    @Override
    public void toggleAutoDeduction() {
        int oldStatus = vehicleInfo.getBalanceDeductionState();
        // 1 becomes 0, and any other value becomes 1; for example 0 or 2 become 1.
        int newStatus = oldStatus == 1 ? 0 : 1;
        PlateRequest request = new PlateRequest();
        request.setPlateNo(vehicleInfo.getPlateNo());
        request.setAutoDeduction(newStatus);
        request.setPlateId(vehicleInfo.getPlateId());
        subscribe(ApiRequests.setBalanceAutoDeduction(request), bean -> {
            // The new state is applied to both view and cached info only when it equals bean's state.
            // Otherwise the old state stays on screen.
            if (newStatus == bean.getBalanceDeductionState()) {
                if (newStatus == 1) {
                    getView().showDeductionOn();
                } else {
                    getView().showDeductionOff();
                }
                vehicleInfo.setBalanceDeductionState(newStatus);
            } else {
                // A mismatch shows the explain text only when enabling; a mismatch while disabling shows
                // nothing.
                if (newStatus == 1) {
                    getView().showMessage(bean.getExplain());
                }
            }
        });
    }

    @Override
    public void deleteVehicle() {
        subscribe(ApiRequests.deletePlate(vehicleInfo.getPlateId()), bean -> {
            getView().onVehicleDeleted();
        });
    }
}
