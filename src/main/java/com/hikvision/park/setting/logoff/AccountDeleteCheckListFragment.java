/*
 * Shows the rules a user must meet before deleting the account, along with the masked phone
 * number, and decides what the next button does. The presenter pushes the list through
 * showCheckList and the button mode through setNextButtonMode, and the mode is kept as the
 * button's tag and read back on click. When deletion is allowed, the button replaces this fragment
 * with the check-result fragment. Otherwise it opens a confirm dialog that calls deleteAccount,
 * and the presenter then calls onDeleteSuccess to clear user data and return to the main screen.
 */
package com.hikvision.park.setting.logoff;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.ActivityUtils;
import com.hikvision.common.util.DensityUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.activity.CommonWebViewActivity;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.api.bean.web.WebViewParams;
import com.hikvision.park.common.api.bean.logoff.CheckItemBean;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.util.AppPrefs;
import com.hikvision.park.main.MainActivity;

import java.util.List;

/**
 * 注销账号检查项列表fragment
 */

public class AccountDeleteCheckListFragment extends BaseMvpFragment<AccountDeletePresenter> implements AccountDeleteContract.CheckListView {
    private Unbinder unbinder;
    @BindView(R.id.pre_delete_account_tv)
    TextView mPreDeleteAccountTv;
    @BindView(R.id.account_delete_check_list_rv)
    RecyclerView mAccountDeleteCheckListRv;
    @BindView(R.id.account_delete_notice)
    TextView mAccountDeleteNotice;
    @BindView(R.id.account_delete_notice_desc)
    TextView mAccountDeleteNoticeDesc;
    @BindView(R.id.next_btn)
    Button mNextBtn;

    /**
     * Keeps the first three and last four characters of an 11-digit number, so 12345678901 becomes
     * 123****8901; input shorter than 11 characters makes substring throw, and characters past the
     * eleventh are dropped.
     */
    private String maskPhone(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7, 11);
    }

    @Override
    public void setNextButtonMode(boolean canDelete) {
        mNextBtn.setText(canDelete ? R.string.next : R.string.confirm_account_delete);
        // The boxed flag is this fragment's only record of the mode; onViewClicked casts it back,
        // so a click before this method has run would unbox a null tag.
        mNextBtn.setTag(canDelete);
        // Reads the label just set, so the hint names whichever button text is showing; this line
        // must stay after setText.
        mAccountDeleteNoticeDesc.setText(getString(R.string.click_next_btn_tip, mNextBtn.getText()));
    }

    @Override
    public void onDeleteSuccess() {
        ToastUtils.showShortToast(activity, R.string.account_delete_success, true);
        // Stored user info is cleared before MainActivity starts and the host activity finishes.
        accountManager.clearUserInfo(requireActivity());
        Intent intent = new Intent(activity, MainActivity.class);
        startActivity(intent);
        activity.finish();
    }

    @Override
    public void showCheckList(List<CheckItemBean> items) {
        // Only the first call builds an adapter. Later calls just notify it and ignore the items
        // argument, relying on the presenter refilling the same list instance in place.
        if (mAccountDeleteCheckListRv.getAdapter() != null) {
            mAccountDeleteCheckListRv.getAdapter().notifyDataSetChanged();
            return;
        }

        CommonAdapter<CheckItemBean> adapter = new CommonAdapter<CheckItemBean>(activity, R.layout.account_delete_check_list_item, items) {
            @Override
            protected void convert(ViewHolder holder, CheckItemBean item, int position) {
                // Serial numbers are one-based: position 0 shows 1.
                holder.setText(R.id.serial_number_tv, String.valueOf(position + 1));
                holder.setText(R.id.check_item_title_tv, item.getTitle());
                holder.setText(R.id.check_item_content, item.getContent());
            }
        };
        mAccountDeleteCheckListRv.setAdapter(adapter);
    }

    @Override
    public AccountDeletePresenter createPresenter() {
        return new AccountDeletePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_delete_check_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The phone number comes from AppPrefs and goes through maskPhone, so it must hold at
        // least 11 characters when the view is created.
        mPreDeleteAccountTv.setText(getString(R.string.account_delete_with_phone, maskPhone(AppPrefs.getPhoneNum(activity))));

        mAccountDeleteCheckListRv.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerViewDivider divider = new RecyclerViewDivider(activity, LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(getResources(), 10.0F), 0);
        mAccountDeleteCheckListRv.addItemDecoration(divider);
        mAccountDeleteCheckListRv.setNestedScrollingEnabled(false);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView, after which the bound view
        // fields no longer point at this view hierarchy.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.delete_account));
    }

    @OnClick({R.id.account_delete_notice, R.id.next_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.account_delete_notice:
                Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                // The web view is configured by a WebViewParams of type 97 passed under the
                // web_info extra.
                intent.putExtra("web_info", new WebViewParams().setType(97));
                startActivity(intent);
                break;
            case R.id.next_btn:
                // The tag from setNextButtonMode picks the branch: true moves on to the result
                // page, and false asks for confirmation and then deletes directly.
                if ((boolean) view.getTag()) {
                    // 进入检查结果页

                    ActivityUtils.replaceFragmentToActivity(activity.getSupportFragmentManager(), new AccountDeleteCheckResultFragment(), R.id.ui_container);

                } else {
                    // 二次确认弹窗提示
                    ConfirmDialog confirmDialog = new ConfirmDialog();
                    confirmDialog.setButtonText(getString(R.string.confirm_delete_account), getString(R.string.cancel));
                    confirmDialog.setMessage(getString(R.string.delete_account_dialog_tip));
                    // The listener receives a cancelled flag, and only a non-cancelled close sends
                    // the deletion request.
                    confirmDialog.setOnConfirmListener(cancelled -> {
                        if (!cancelled) {
                            presenter.deleteAccount();
                        }
                    });
                    confirmDialog.show(this.getChildFragmentManager(), null);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Back press goes through loadCheckList. It reuses the presenter's cached items and button
     * mode while the list is non-empty, fetches only when the list is empty, and then returns
     * true.
     */
    @Override
    public boolean onBackPressed() {
        // 重新获取一下输注销账号规则
        presenter.loadCheckList();
        return true;
    }
}
