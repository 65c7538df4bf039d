/*
 * Declares the view and presenter roles of the plate list screen. The presenter loads plates for
 * choosing or managing, deletes a plate or marks one as default. The view redraws the list and
 * shows toasts or a tip dialog for each result.
 */
package com.hikvision.park.user.vehicle.list;

import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.common.base.BaseView;

import java.util.ArrayList;
import java.util.List;

public class PlateListContract {

    interface View extends BaseView {

        void refreshPlateList();

        void showPlates(List<PlateInfo> plateInfos);

        void onVehicleDeleted();

        void onDefaultSetSuccess();

        void showTipDialog(String msg);

        void onEnableSuccess();

        void onDisableSuccess();

        void onDisableFail();

    }

    interface Presenter {

        void loadPlates(int busiType, long parkId, ArrayList<String> chosenPlates);

        void deletePlate(PlateInfo plate);

        void setDefaultPlate(PlateInfo plate);
    }

}
