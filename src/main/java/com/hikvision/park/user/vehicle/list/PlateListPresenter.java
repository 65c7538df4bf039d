/*
 * Fetches plates for the plate list screen and keeps them in one list that it passes to the view,
 * so later flag changes appear on the next redraw. Plain fetches also keep the app-wide default
 * plate in appHelper in sync. Deleting a plate triggers a full refetch, while setting a default
 * updates the flags locally and asks the view to redraw.
 */
package com.hikvision.park.user.vehicle.list;

import android.text.TextUtils;

import com.cloud.api.request.ApiRequests;

import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.common.api.bean.request.PlateRequest;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class PlateListPresenter extends BasePresenter<PlateListContract.View> implements PlateListContract.Presenter {

    /**
     * Null until the first plate list response arrives; a park plate fetch never sets it.
     */
    private Integer busiType;

    private List<PlateInfo> plates = new ArrayList<>();

    @Override
    public void loadPlates(int busiType, long parkId, ArrayList<String> chosenPlates) {
        // Busi type 1 loads the park's plate list with preselection; any other value, including
        // -1, loads the user's own plates.
        if (busiType == 1) {//选牌
            fetchSelectedPlates(parkId, chosenPlates);
        } else {
            fetchPlateList();
        }
    }

    private void fetchPlateList() {
        subscribe(ApiRequests.getPlateList(), response -> {
            // Clearing before adding keeps repeated fetches from duplicating rows in the shared
            // list.
            plates.clear();
            List<PlateInfo> plateList = response.getPlateList();
            busiType = response.getBusiType();
            if (plateList != null && !plateList.isEmpty()) {
                plates.addAll(plateList);
                for (PlateInfo pi : plateList) {
                    // Only the first plate flagged default is cached. If none is flagged, the
                    // cached default is left as it was; if the list is empty, the cache is
                    // cleared.
                    if (pi.getIsDefault() != null && pi.getIsDefault() == 1) {
                        cachePlate(pi);
                        break;
                    }
                }
            } else {
                appHelper.setDefaultPlate(null);
            }
            getView().showPlates(plates);
        });
    }

    private void cachePlate(PlateInfo pi) {
        PlateInfo cachedPlateInfo = appHelper.getDefaultPlate();
        // The cache is rewritten only when it is empty or differs in number or color. For example,
        // cached "X" with color 1 against "X" with color 2 is rewritten.
        if (cachedPlateInfo == null || pi == null
                || !TextUtils.equals(cachedPlateInfo.getPlateNo(), pi.getPlateNo())
                || cachedPlateInfo.getPlateColor().intValue() != pi.getPlateColor()) {
            appHelper.setDefaultPlate(pi);
        }
    }

    private void fetchSelectedPlates(long parkId, ArrayList<String> chosenPlates) {
        subscribe(ApiRequests.getParkPlateList(parkId), response -> {
            plates.clear();
            List<PlateInfo> plateList = response.getList();
            if (plateList != null && !plateList.isEmpty()) {
                plates.addAll(plateList);
            }
            //如果已经选过车牌
            if (chosenPlates != null && !chosenPlates.isEmpty()) {
                for (int i = 0; i < chosenPlates.size(); i++) {
                    for (int j = 0; j < plates.size(); j++) {
                        if (TextUtils.equals(chosenPlates.get(i), plates.get(j).getPlateNo())) {
                            plates.get(j).setIsCheck(true);
                            break;
                        }
                    }
                }
            }
            getView().showPlates(plates);
        });
    }

    @Override
    public void deletePlate(PlateInfo plate) {
        subscribe(ApiRequests.deletePlate(plate.getPlateId()), bean -> {
            getView().onVehicleDeleted();
            // Refetching rebuilds both the list and the adapter, so the deleted row disappears.
            fetchPlateList();
        });
    }

    public Integer getBusiType() {
        return busiType;
    }

    @Override
    public void setDefaultPlate(PlateInfo plate) {
        PlateRequest request = new PlateRequest();
        request.setPlateId(plate.getPlateId());
        subscribe(ApiRequests.setDefaultPlate(request), bean -> {
            // The tapped plate is flagged and cached first. The loop then clears the flag on every
            // other plate in the list and sets it on the matching one.
            plate.setIsDefault(1);
            getView().onDefaultSetSuccess();
            appHelper.setDefaultPlate(plate);
            //将其它车牌设为默认车牌标志去除
            for (PlateInfo tempPlateInfo : plates) {
                if (tempPlateInfo.getPlateId().intValue() != plate.getPlateId().longValue()) {
                    tempPlateInfo.setIsDefault(0);
                } else {
                    tempPlateInfo.setIsDefault(1);
                }
            }
            getView().refreshPlateList();
        });
    }
}
