/*
 * Shows the signed-in user's masked phone number and nickname, and opens the screens for changing
 * the phone, password, nickname or linked third-party accounts. The presenter supplies the
 * displayed values when a back press is routed to handleBackPress. Each row tap starts its screen
 * and then records an analytics event.
 */
package com.hikvision.park.user.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.park.R;
import com.hikvision.park.common.analytics.EventTracker;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.loginregister.retrieve.RetrievePasswordActivity;
import com.hikvision.park.setting.account.PhoneNumChangeActivity;
import com.hikvision.park.setting.account.binding.AuthAccountBindActivity;
import com.hikvision.park.user.userinfo.edit.nickname.NickNameEditActivity;

public class UserInfoActivity extends BaseMvpActivity<UserInfoPresenter> implements UserInfoContract.View {
    @BindView(R.id.phone_tv)
    TextView mPhoneTv;
    @BindView(R.id.tv_nickname)
    TextView mTvNickname;

    @Override
    protected boolean handleBackPress() {
        // Reloads the phone number and nickname into the two text views on every back press routed
        // here, so edits made on the screens opened below show up.
        mPresenter.loadUserInfo();
        return true;
    }

    @Override
    public void showUserInfo(String phoneNum, String nickname) {
        mPhoneTv.setText(phoneNum);
        mTvNickname.setText(nickname);
    }

    @Override
    public UserInfoPresenter createPresenter() {
        return new UserInfoPresenter();
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_info);
        setToolbarTitle(getString(R.string.personal_info));
    }

    @Override
    protected void onAfterCreate() {

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Binding happens after super.onCreate returns. Until then mPhoneTv and mTvNickname are
        // null.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.phone_layout,
            R.id.password_layout,
            R.id.rl_nickname,
            R.id.auth_binding_layout})
    public void onViewClicked(View view) {
        String name = null;
        // Each id in the @OnClick list has its own case here, so name is set before the event is
        // sent. A new id added above without a case would send a null label.
        switch (view.getId()) {
            case R.id.phone_layout:
                startActivity(new Intent(this, PhoneNumChangeActivity.class));
                name = "\u624b\u673a\u53f7";
                break;
            case R.id.password_layout:
                Intent intent = new Intent(this, RetrievePasswordActivity.class);
                // The password screen is reused with busi_type set to 2. The other screens are
                // started without extras.
                intent.putExtra("busi_type", 2);
                startActivity(intent);
                name = "\u5bc6\u7801";
                break;
            case R.id.rl_nickname:
                startActivity(new Intent(this, NickNameEditActivity.class));
                name = "\u6635\u79f0";
                break;
            case R.id.auth_binding_layout:
                startActivity(new Intent(this, AuthAccountBindActivity.class));
                name = "\u7b2c\u4e09\u65b9\u8d26\u53f7\u7ed1\u5b9a";
                break;
        }
        // One "user_info_edit" event is sent per tap, labelled with that branch's fixed string.
        EventTracker.onEvent(this, "user_info_edit", name);
    }
}
