/*
 * Presenter that loads the customer service phone number once and caches it, deciding on each call
 * whether the view shows the number, the call dialog, or a not-configured notice.
 */
package com.hikvision.park.customerservice;

import android.text.TextUtils;

import com.cloud.api.request.ApiRequests;
import com.hikvision.park.common.api.bean.response.CustomerServicePhone;
import com.hikvision.park.common.base.BasePresenter;

public class CustomerServicePresenter extends BasePresenter<CustomerServiceContract.View> implements CustomerServiceContract.Presenter {

    private String phoneNumber;

    @Override
    public void fetchPhoneNumber(boolean isClickPhoneNum) {
        // With a cached number a click only opens the dialog and a load only displays it.
        if(!TextUtils.isEmpty(phoneNumber)){
            if(isClickPhoneNum){
                getView().showCallConfirmDialog(phoneNumber);
            } else {
                getView().showPhoneNumber(phoneNumber);
            }
        } else {
            subscribe(ApiRequests.getCustomerServicePhone(), (CustomerServicePhone response) -> {
                // An empty response is stored too, so the next call requests again.
                phoneNumber = response.getPhoneNumber();
                if (TextUtils.isEmpty(phoneNumber)) {
                    getView().showPhoneNotConfigured();
                } else {
                    getView().showPhoneNumber(phoneNumber);
                    if(isClickPhoneNum){
                        getView().showCallConfirmDialog(phoneNumber);
                    }
                }
            });
        }
    }
}
