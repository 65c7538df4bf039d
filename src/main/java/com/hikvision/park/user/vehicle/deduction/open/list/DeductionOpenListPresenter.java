/*
 * Loads the user's plates for one deduction type and starts opening deduction for a single plate.
 * Type 3 asks the server for a sign result and has the view launch the mini program at the
 * returned path. Type 2 builds a scheme URL locally and has the view open it. openType and openId
 * are fixed when the presenter is built.
 */
package com.hikvision.park.user.vehicle.deduction.open.list;

import com.cloud.api.request.ApiRequests;
import com.hikvision.park.common.api.bean.PlateSwitchInfo;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class DeductionOpenListPresenter extends BasePresenter<DeductionOpenListContract.View>
        implements DeductionOpenListContract.Presenter {

    private final int openType;
    private final String openId;
    /**
     * Created on the first load and then cleared and refilled, so the view's adapter keeps showing
     * this one instance.
     */
    private List<PlateSwitchInfo> plateList;

    private static final String ALIPAY_APP_ID = "YOUR_ALIPAY_APP_ID";
    public static final String MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";

    DeductionOpenListPresenter(int openType, String openId) {
        this.openType = openType;
        this.openId = openId;
    }

    @Override
    public void startDeduction(String plate) {
        if (openType == 3) {
            subscribe(ApiRequests.requestWxWithholdSign(openId, plate),
                    signResult -> getView().launchMiniProgram(MINI_PROGRAM_ID, signResult.getPath()));
        } else if (openType == 2) { // 支付宝
            String path = "pages/addCarIsv/addCarIsv";
            String query = "isvNoPayCarNumber=" + plate;
            String page = "&page=" + path + "&query=" + query;
            String url = "alipays://platformapi/startapp?appId=" + ALIPAY_APP_ID + page;
            getView().openUrl(url);
        }
    }

    @Override
    public void loadPlates() {
        subscribe(ApiRequests.getDeductionPlateList(openId, openType), response -> {
            List<PlateSwitchInfo> list = response.getList();
            if (plateList == null) {
                plateList = new ArrayList<>();
            } else {
                plateList.clear();
            }
            plateList.addAll(list);
            // Passes the same list instance every time, which lets the view just notify its
            // existing adapter.
            getView().showPlateList(plateList);
        });
    }
}
