/*
 * Loads the data for the feedback detail screen and hands each result to the view. Each load
 * method starts one request through subscribe and passes the response straight to the matching
 * view method. Once the customer service number is non-empty it is kept, so later taps show the
 * confirm dialog without a new request. getComplainTypeText maps a numeric complaint type to a
 * string resource for display.
 */
package com.hikvision.park.customerservice.feedback.detail;

import android.text.TextUtils;

import com.cloud.api.request.ApiRequests;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.feedback.ComplainFeedbackInfo;
import com.hikvision.park.common.api.bean.feedback.FeedbackStateInfo;
import com.hikvision.park.common.api.bean.feedback.QuestionFeedbackInfo;
import com.hikvision.park.common.base.BasePresenter;

public class FeedBackDetailPresenter extends BasePresenter<FeedBackDetailContract.View>
        implements FeedBackDetailContract.Presenter {

    /**
     * Null until the first fetch. An empty value from the server is stored as well, so the next
     * call sends the request again.
     */
    private String phoneNumber;

    @Override
    public void fetchPhoneNumber() {
        // Example: after a fetch returned a number, a second tap takes this branch and shows the
        // dialog without a request.
        if (!TextUtils.isEmpty(phoneNumber)) {
            getView().showCallConfirmDialog(phoneNumber);
        } else {
            // The number returned by getCustomerServicePhone() is stored as phoneNumber. If it is
            // empty, the empty-bill state is shown.
            subscribe(ApiRequests.getCustomerServicePhone(), response -> {
                phoneNumber = response.getPhoneNumber();
                if (TextUtils.isEmpty(phoneNumber)) {
                    getView().showPhoneNotConfigured();
                } else {
                    getView().showCallConfirmDialog(phoneNumber);
                }
            });
        }
    }

    @Override
    public String getComplainTypeText(int complainType) {
        String typeText = "";
        // Example: 3 gives the still_billing text and 99 gives the other_question text. The cases
        // are not in numeric order, but each value maps to exactly one string.
        switch (complainType) {
            case 3:
                typeText = getContext().getString(R.string.still_billing);
                break;
            case 2:
                typeText = getContext().getString(R.string.no_park);
                break;
            case 1:
                typeText = getContext().getString(R.string.park_time_error);
                break;
            case 5:
                typeText = getContext().getString(R.string.repeat_pay);
                break;
            case 4:
                typeText = getContext().getString(R.string.calculate_cost_error);
                break;
            case 99:
                typeText = getContext().getString(R.string.other_question);
                break;
            // Unknown types, such as 0 or 6, return the empty string set above, so the caller
            // never gets null.
            default:
                break;
        }
        return typeText;
    }

    @Override
    public void loadParkRecord(long recordId) {
        // The record id goes into the request, and the view gets the returned info unchanged.
        subscribe(ApiRequests.getQuestionFeedbackInfo(recordId), (QuestionFeedbackInfo info) -> getView().showParkRecord(info));
    }

    @Override
    public void loadComplaint(long recordId) {
        subscribe(ApiRequests.getComplainFeedbackInfo(recordId), (ComplainFeedbackInfo info) -> getView().showComplaint(info));
    }

    @Override
    public void loadFeedbackBill(long recordId) {
        subscribe(ApiRequests.getFeedbackStateInfo(recordId), (FeedbackStateInfo billInfo) -> getView().showFeedbackBill(billInfo));
    }
}
