/*
 * Reads, checks and updates the nickname held by appHelper, and sends changes to the server
 * through dataManager.
 */
package com.hikvision.park.user.userinfo.edit.nickname;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hikvision.park.common.api.bean.param.NickNameRequest;
import com.hikvision.park.common.base.BasePresenter;

public class NickNameEditPresenter extends BasePresenter<NickNameEditContract.View> implements NickNameEditContract.Presenter {

    @Override
    public void loadNickName() {
        getView().showNickName(appHelper.getNickname());
    }

    @Override
    public boolean isValidNickName(@NonNull String content) {
        // Any text that differs from the saved nickname counts as valid. No length or character
        // checks are made here.
        return !TextUtils.equals(content, appHelper.getNickname());
    }

    @Override
    public void changeNickName(String nickName) {
        NickNameRequest nickNameRequest = new NickNameRequest();
        nickNameRequest.setNickName(nickName);
        subscribe(dataManager.updateNickName(nickNameRequest), bean -> {
            // The name is saved locally only after the server call succeeds, so the displayed name
            // and the isValidNickName comparison follow what the server accepted.
            appHelper.saveNickname(nickName);
            getView().onNickNameChanged();
        });
    }
}
