package com.hikvision.park.customerservice;

import com.hikvision.park.common.base.BaseView;

/**
 * Customer Service contract.Needs view implements this contract and presenter implement this contract.
 * Then we can coordinate them via contract.
 *
 */
public interface CustomerServiceContract {

    interface View extends BaseView {

        /**
         * Show customer service telephone on the screen.
         */
        void showPhoneNumber(String phoneNumber);

        /**
         * Tip phone number is not configured.
         */
        void showPhoneNotConfigured();

        /**
         * Asks the user to confirm calling phoneNum. The view keeps the number for the call that
         * follows.
         */
        void showCallConfirmDialog(String phoneNum);
    }

    /**
     * fetchPhoneNumber(true) means the number was tapped. The call confirmation then opens once a
     * number is known.
     */
    interface Presenter {

        /**
         * Fetch customer service telephone.
         */
        void fetchPhoneNumber(boolean isClickPhoneNum);
    }
}
