/*
 * Keeps the parking record received from the fragment and requests its payment list by park id,
 * unique id and plate number, then hands the list to the view.
 */
package com.hikvision.park.park.payrecord;

import com.cloud.api.request.ApiRequests;
import com.hikvision.park.common.api.bean.ParkRecordInfo;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;

public class PayRecordPresenter extends BasePresenter<PayRecordContract.PayRecordView>
        implements PayRecordContract.PayRecordActions {

    private ParkRecordInfo recordInfo;

    public PayRecordPresenter(ParkRecordInfo recordInfo) {
        this.recordInfo = recordInfo;
    }

    @Override
    public void loadRecords() {
        subscribe(ApiRequests.getPayRecordList(recordInfo.getParkId(),
                        recordInfo.getUniqueId(), recordInfo.getPlateNo()),
                response -> {
                    // A null response becomes an empty list, so the view still shows its empty
                    // state instead of receiving null.
                    getView().showPayRecords(response != null ? response.getList() : new ArrayList<>());
                });
    }
}
