/*
 * Holds the renewal screen's data: the order passed to loadPackages, the plates set by setPlateNos
 * and the fetched packages. loadPackages requests packages once and caches them, then shows the
 * list or, if it is empty, the not-configured tip. Once plates are known, pay forwards the first
 * park's id and the bag id to the view.
 */
package com.hikvision.park.bag.renew;

import android.text.TextUtils;

import com.cloud.api.request.ApiRequests;
import com.hikvision.park.common.api.bean.BagInfo;
import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.common.api.bean.TimeRangeConfig;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class RenewPresenter extends BasePresenter<RenewContract.View> implements
        RenewContract.Presenter {
    private BagInfo bagOrder;
    private List<PlateInfo> plateNos;
    private List<TimeRangeConfig> packages;

    @Override
    public void setPlateNos(List<PlateInfo> plateInfos) {
        plateNos = plateInfos;
        ArrayList<String> plateNumStrs = new ArrayList<>();
        for (PlateInfo plateInfo : plateNos) {
            plateNumStrs.add(plateInfo.getPlateNo());
        }
        getView().showPlateNos(plateNumStrs);
    }

    @Override
    public void loadPackages(final BagInfo bagOrder) {
        this.bagOrder = bagOrder;
        // Any earlier response, even an empty list, prevents a second request. The stored order is
        // still updated before this check.
        if (packages != null) {
            return;
        }
        subscribe(ApiRequests.getRenewPackages(bagOrder.getBagId()), response -> {
            packages = response.getList();
            if (packages.isEmpty()) {
                // 没有可续费的套餐时给出提示
                checkNewEnergy(bagOrder);
            } else {
                getView().showPackages(packages);
            }
        });
    }

    @Override
    protected void attachView(RenewContract.View view) {
        super.attachView(view);
    }

    @Override
    public void pay(int payType) {
        // Does nothing, without any message, when no plates have been set.
        if (plateNos != null && !plateNos.isEmpty()) {
            getView().showPayDialog(payType, bagOrder.getParkInfos().get(0).getParkId(),
                    plateNos, bagOrder.getBagId());
        }
    }

    @Override
    public void checkNewEnergy(BagInfo bagOrder) {
        // The tip is flagged as new-energy only when every plate has colour code 5. For example,
        // colours [5, 5] give true and [5, 2] give false, and with no plates the result is false
        // because hasNewEnergy is never set.
        ArrayList<String> plateColors = new ArrayList<>();
        for (PlateInfo plateInfo : bagOrder.getPlateInfos()) {
            plateColors.add(String.valueOf(plateInfo.getPlateColor()));
        }
        boolean hasNewEnergy = false;
        boolean hasOthers = false;
        for (String plateColor : plateColors) {
            if (TextUtils.equals(plateColor, String.valueOf(5))) {
                hasNewEnergy = true;
            } else {
                hasOthers = true;
            }
        }
        getView().showNotConfigTip(hasNewEnergy && !hasOthers);
    }
}
