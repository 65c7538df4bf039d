package com.hikvision.park.common.activity;

import com.hikvision.park.common.base.BaseView;

public class WebViewContract {

    /**
     * The meaning of data depends on type: a String for 1001, a Long or null for the notice types.
     */
    interface ActionListener {
        /**
         * handle action
         *
         * @param type the calling type
         * @param data data
         */
        void handleAction(int type, Object data);
    }

    /**
     * The presenter passes a page URL to onPageUrlFetched.
     */
    public interface WebContractView extends BaseView {

        /**
         * @param url url
         */
        void showUrl(String url);

        /**
         * @param url url
         */
        void onPageUrlFetched(String url);

    }
}
