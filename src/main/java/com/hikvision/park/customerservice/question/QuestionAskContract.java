/*
 * Pairs the ask screen's two submit actions with the one success callback the view receives after
 * either request succeeds.
 */
package com.hikvision.park.customerservice.question;

import com.hikvision.park.common.base.BaseView;

/**
 * QuestionAskActivity mvp规范接口
 *
 */
public interface QuestionAskContract {

    interface Presenter {
        /**
         * bagId is a boxed Long; the activity's primitive long is autoboxed when passed in.
         */
        void submitBagQuestion(String inputContent, Long bagId);

        void submitOtherQuestion(String inputContent);
    }

    interface View extends BaseView {
        void onFeedbackSuccess();
    }
}
