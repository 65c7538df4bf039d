/*
 * Declares the view and presenter roles of the vehicle detail screen: the presenter loads a
 * vehicle, toggles its balance auto deduction or deletes it, and reports back through the view
 * callbacks.
 */
package com.hikvision.park.user.vehicle.detail;

import com.hikvision.park.common.api.bean.BasicPlateInfo;
import com.hikvision.park.common.base.BaseView;

public class VehicleDetailContract {

    interface View extends BaseView {
        void showDeductionOn();

        void showDeductionOff();

        void showVehicleInfo(BasicPlateInfo plateInfo);

        void showMessage(String message);

        void onVehicleDeleted();
    }

    interface Presenter {

        void loadVehicle(Long plateId);

        void toggleAutoDeduction();

        void deleteVehicle();
    }

}
