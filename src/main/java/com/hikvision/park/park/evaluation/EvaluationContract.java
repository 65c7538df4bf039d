/*
 * Pairs the evaluation screen's single view callback with the single action that sends a grade and
 * remarks, so presenter and fragment agree on both directions.
 */
package com.hikvision.park.park.evaluation;

import com.hikvision.park.common.base.BaseView;

public class EvaluationContract {

    interface EvaluationView extends BaseView {
        /**
         * 评价提交后的回调
         */
        void onEvaluationSubmitted();
    }

    interface EvaluationActions {
        /**
         * 提交评价请求
         *
         * @param grade   评价等级
         * @param remarks 评价内容
         */
        void submitEvaluation(int grade, String remarks);
    }
}
