/*
 * Builds one order request from the park id and unique id, fills in grade and remarks on each
 * submit, and tells the view once the call returns a result.
 */
package com.hikvision.park.park.evaluation;

import com.cloud.api.request.ApiRequests;
import com.hikvision.park.common.api.bean.request.OrderRequest;
import com.hikvision.park.common.base.BasePresenter;

/**
 * 评价业务逻辑实现
 */
public class EvaluationPresenter extends BasePresenter<EvaluationContract.EvaluationView>
        implements EvaluationContract.EvaluationActions {

    OrderRequest request;

    public EvaluationPresenter(long parkId, String uniqueId) {
        request = new OrderRequest(parkId, uniqueId);
    }

    @Override
    public void submitEvaluation(int grade, String remarks) {
        // The same request object is mutated on every call, so a second submit overwrites the
        // earlier grade and remarks.
        request.setGrade(grade).setRemarks(remarks);
        subscribe(ApiRequests.submitParkEvaluation(request),
                bean -> getView().onEvaluationSubmitted());
    }
}
