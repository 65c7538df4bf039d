/*
 * Declares the two halves of the bag vehicle screen: the presenter takes a bag id, plate
 * selections and row positions, and answers through the view with plate number strings and success
 * notices.
 */
package com.hikvision.park.user.bag.adminvehicle;

import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.common.base.BaseView;

import java.util.List;

public class AdminVehicleContract {

    interface AdminVehicleView extends BaseView {

        void showAddSuccess();

        void showDeleteSuccess();

        void showVehicles(List<String> vehicles);
    }

    interface AdminVehiclePresenterApi {

        void removeVehicle(int position);

        void setBagId(Long bagId);

        void addVehicles(List<PlateInfo> plateInfos);
    }
}
