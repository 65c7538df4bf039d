/*
 * Builds a FeedbackParam from the question text, plus the bill id for bag questions, and sends it
 * through the matching ApiRequests call inside subscribe. On success, both paths call the view's
 * onFeedbackSuccess, which closes the ask screen.
 */
package com.hikvision.park.customerservice.question;

import com.cloud.api.request.ApiRequests;
import com.hikvision.park.common.api.bean.v0.FeedbackParam;
import com.hikvision.park.common.base.BasePresenter;

public class QuestionAskPresenter extends BasePresenter<QuestionAskContract.View>
        implements QuestionAskContract.Presenter {

    @Override
    public void submitBagQuestion(String inputContent, Long bagId) {
        FeedbackParam request = new FeedbackParam();
        request.setBagId(bagId);
        request.setContent(inputContent);
        subscribe(ApiRequests.submitBagFeedback(request), response -> {
            getView().onFeedbackSuccess();
        });
    }

    @Override
    public void submitOtherQuestion(String inputContent) {
        FeedbackParam request = new FeedbackParam();
        // No bag id is set here, and the request goes through submitFeedback rather than
        // submitBagFeedback.
        request.setContent(inputContent);
        subscribe(ApiRequests.submitFeedback(request), response -> {
            getView().onFeedbackSuccess();
        });
    }
}
