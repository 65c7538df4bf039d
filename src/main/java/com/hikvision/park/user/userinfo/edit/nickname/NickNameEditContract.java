/*
 * Pairs a nickname editor view, which displays a name and reacts to a successful change, with a
 * presenter that loads, checks and submits the nickname.
 */
package com.hikvision.park.user.userinfo.edit.nickname;

import androidx.annotation.NonNull;

import com.hikvision.park.common.base.BaseView;

public interface NickNameEditContract {
    interface View extends BaseView {
        void showNickName(String nickName);
        void onNickNameChanged();
    }

    interface Presenter {
        void loadNickName();

        boolean isValidNickName(@NonNull String nickName);

        void changeNickName(String nickName);
    }
}
