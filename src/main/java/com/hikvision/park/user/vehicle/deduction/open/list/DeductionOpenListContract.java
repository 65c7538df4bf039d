/*
 * Contract between the plate-list screen and its presenter: the presenter loads plates and starts
 * opening for a plate, and the view shows the plates and opens the URL or mini program the
 * presenter chooses.
 */
package com.hikvision.park.user.vehicle.deduction.open.list;

import com.hikvision.park.common.api.bean.PlateSwitchInfo;
import com.hikvision.park.common.base.BaseView;

import java.util.List;

public interface DeductionOpenListContract {

    interface Presenter {
        void startDeduction(String plate);

        void loadPlates();
    }

    interface View extends BaseView {
        void showPlateList(List<PlateSwitchInfo> list);

        void openUrl(String url);

        void launchMiniProgram(String id, String path);
    }

}
