/*
 * Presenter for the bill complaint screen that wraps two API requests and reports each successful
 * response to the view: a submission calls onSubmitSuccess, which toasts and closes the screen,
 * and a fetched ComplainInfo goes to showComplainInfo, which fills the times and builds the time
 * picker.
 */
package com.hikvision.park.customerservice.complain.billcomplain;

import com.cloud.api.bean.BaseBean;
import com.cloud.api.request.ApiRequests;
import com.hikvision.park.common.api.bean.ComplainInfo;
import com.hikvision.park.common.base.BasePresenter;

public class ParkBillComplainPresenter extends BasePresenter<ParkBillContract.View> implements ParkBillContract.Presenter {

    @Override
    public void submitComplain(String uniqueId, long parkId, int complainType, String parkInTime, String parkOutTime, String content) {
        subscribe(ApiRequests.submitBillComplain(uniqueId, parkId, complainType, parkInTime, parkOutTime, content),
                (BaseBean response) -> getView().onSubmitSuccess());
    }

    @Override
    public void fetchComplainInfo(String uniqueId, long parkId) {
        subscribe(ApiRequests.getComplainInfo(uniqueId, parkId),
                (ComplainInfo response) -> getView().showComplainInfo(response));
    }
}
