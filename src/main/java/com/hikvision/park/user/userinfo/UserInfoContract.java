/*
 * Pairs a view that displays a phone number and nickname with a presenter that loads them.
 */
package com.hikvision.park.user.userinfo;

import com.hikvision.park.common.base.BaseView;

public interface UserInfoContract {
    interface View extends BaseView {
        void showUserInfo(String phoneNum, String nickname);
    }

    interface Presenter {
        void loadUserInfo();
    }
}
