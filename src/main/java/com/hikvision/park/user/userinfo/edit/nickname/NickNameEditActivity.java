/*
 * Lets the user edit their nickname and submit it. The confirm button is enabled only when the
 * text is non-empty and differs from the saved nickname. Confirm sends the text to the presenter.
 * On success the activity shows a toast and finishes.
 */
package com.hikvision.park.user.userinfo.edit.nickname;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.common.widget.SimpleTextWatcher;

public class NickNameEditActivity extends BaseMvpActivity<NickNameEditPresenter> implements NickNameEditContract.View {
    @BindView(R.id.nick_name_et)
    AdvancedEditText mNickNameEt;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nick_name_edit);
        // Binding must follow setContentView and come before the listeners below, which use the
        // bound views.
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.change_nickname));
        mBtnConfirm.setOnClickListener(view -> mPresenter.changeNickName(mNickNameEt.getInputText()));
        mNickNameEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                // isValidNickName only compares against the saved nickname. When showNickName
                // fills in the current name, this watcher runs and disables the button.
                if (TextUtils.isEmpty(input) || !mPresenter.isValidNickName(input)) {
                    mBtnConfirm.setEnabled(false);
                } else {
                    mBtnConfirm.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void onAfterCreate() {

    }

    @Override
    public void showNickName(String nickName) {
        mNickNameEt.setText(nickName);
        // Moves the cursor to the end of the filled-in name.
        mNickNameEt.setSelection(mNickNameEt.length());
    }

    @Override
    public void onNickNameChanged() {
        ToastUtils.showShortToast(this, R.string.nickname_change_success, true);
        finish();
    }

    @Override
    protected boolean handleBackPress() {
        // A back press routed here writes the saved nickname back into the field. That resets both
        // the edit and the button state.
        mPresenter.loadNickName();
        return false;
    }

    @Override
    public NickNameEditPresenter createPresenter() {
        return new NickNameEditPresenter();
    }

}
