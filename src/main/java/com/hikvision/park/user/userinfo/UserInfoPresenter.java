/*
 * Reads the stored phone number and the saved nickname, masks the phone number, and passes both to
 * the view.
 */
package com.hikvision.park.user.userinfo;

import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.util.AppPrefs;

public class UserInfoPresenter extends BasePresenter<UserInfoContract.View> implements UserInfoContract.Presenter {

    @Override
    public void loadUserInfo() {
        getView().showUserInfo(maskPhone(AppPrefs.getPhoneNum(getContext())), appHelper.getNickname());
    }

    // 隐藏手机号中间四位.
    private String maskPhone(String phone) {
        // The phone string must be non-null and at least 11 characters long. For example,
        // 12345678901 becomes 123****8901: the characters at indexes 3 to 6 are replaced.
        return phone.substring(0, 3) + "****" + phone.substring(7, 11);
    }

}
