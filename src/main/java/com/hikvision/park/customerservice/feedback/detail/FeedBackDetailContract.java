/*
 * Declares the two sides of the feedback detail screen: the view methods that render a park
 * record, a complaint or a bill, and the presenter methods that load each of these by id or fetch
 * the customer service number.
 */
package com.hikvision.park.customerservice.feedback.detail;

import com.hikvision.park.common.api.bean.feedback.ComplainFeedbackInfo;
import com.hikvision.park.common.api.bean.feedback.FeedbackStateInfo;
import com.hikvision.park.common.api.bean.feedback.QuestionFeedbackInfo;
import com.hikvision.park.common.base.BaseView;

/**
 * Pairs the feedback detail view with its presenter. The presenter reaches the screen only through
 * View.
 */
public class FeedBackDetailContract {

    interface View extends BaseView {

        void showFeedbackBill(FeedbackStateInfo billInfo);

        void showComplaint(ComplainFeedbackInfo info);

        /**
         * Called when the service number returned by the server is empty.
         */
        void showPhoneNotConfigured();

        /**
         * Receives a non-empty number, which the user confirms before a call is placed.
         */
        void showCallConfirmDialog(String phoneNumber);


        void showParkRecord(QuestionFeedbackInfo info);
    }

    interface Presenter {

        /**
         * Either shows the call dialog at once or fetches the number first. Either way, the result
         * reaches the screen through one of the two view methods above.
         */
        void fetchPhoneNumber();

        /**
         * 获得投诉类型的显示文字
         */
        String getComplainTypeText(int complainType);


        /**
         * 加载反馈停车记录信息
         */
        void loadParkRecord(long recordId);


        /**
         * 加载反馈投诉信息
         */
        void loadComplaint(long recordId);

        /**
         * 加载反馈账单信息
         */
        void loadFeedbackBill(long id);
    }
}
