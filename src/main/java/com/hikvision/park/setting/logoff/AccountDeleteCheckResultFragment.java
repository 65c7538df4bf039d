/*
 * Shows each deletion check with a pass or fail icon and lets the user confirm deletion only when
 * the server allows it. The presenter fills the list through showResults and toggles the confirm
 * button through setConfirmEnabled. A click opens a confirm dialog whose non-cancelled close calls
 * deleteAccount, and onDeleteSuccess then clears user data and returns to the main screen. This
 * fragment creates its own presenter, so it shares no cached list or mode with the check-list
 * fragment.
 */
package com.hikvision.park.setting.logoff;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.DensityUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.api.bean.logoff.CheckItemBean;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.main.MainActivity;

import java.util.List;

/**
 * 注销账号检查结果Fragment
 */

public class AccountDeleteCheckResultFragment extends BaseMvpFragment<AccountDeletePresenter> implements AccountDeleteContract.CheckResultView {
    private Unbinder unbinder;
    @BindView(R.id.check_result_rv)
    RecyclerView mCheckResultRv;
    @BindView(R.id.confirm_account_delete_btn)
    Button mConfirmAccountDeleteBtn;


    @Override
    public AccountDeletePresenter createPresenter() {
        return new AccountDeletePresenter();
    }

    @Override
    public void onDeleteSuccess() {
        ToastUtils.showShortToast(activity, R.string.account_delete_success, true);
        accountManager.clearUserInfo(requireActivity());
        Intent intent = new Intent(activity, MainActivity.class);
        startActivity(intent);
        activity.finish();
    }

    @Override
    public void showResults(List<CheckItemBean> items) {
        // A new adapter is built on every call, unlike on the check-list screen, so each result
        // set replaces the previous one entirely.
        CommonAdapter<CheckItemBean> adapter = new CommonAdapter<CheckItemBean>(activity, R.layout.account_delete_check_list_item, items) {
            @Override
            protected void convert(ViewHolder holder, CheckItemBean item, int position) {
                holder.setText(R.id.serial_number_tv, String.valueOf(position + 1));
                holder.setText(R.id.check_item_title_tv, item.getTitle());

                // The row layout is shared with the check-list screen, which never touches this
                // icon, so each row makes it visible here before choosing the drawable.
                holder.setVisible(R.id.check_item_result_iv, true);
                holder.setImageResource(R.id.check_item_result_iv, item.isPassed() ? R.drawable.account_delete_pass : R.drawable.account_delete_fail);
                holder.setText(R.id.check_item_content, item.getContent());
            }
        };
        mCheckResultRv.setAdapter(adapter);
    }

    @Override
    public void setConfirmEnabled(boolean status) {
        // Driven by the server status: the presenter passes true only when status equals 1.
        mConfirmAccountDeleteBtn.setEnabled(status);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_delete_check_result, container, false);
        unbinder = ButterKnife.bind(this, view);

        mCheckResultRv.setLayoutManager(new LinearLayoutManager(activity));
        // Divider spacing is 10 dp converted to pixels for the current screen density.
        RecyclerViewDivider divider = new RecyclerViewDivider(activity, LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(getResources(), 10.0F), 0);
        mCheckResultRv.addItemDecoration(divider);
        mCheckResultRv.setNestedScrollingEnabled(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.delete_account));
    }

    @OnClick(R.id.confirm_account_delete_btn)
    public void onViewClicked() {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setButtonText(getString(R.string.confirm_delete_account), getString(R.string.cancel));
        confirmDialog.setMessage(getString(R.string.delete_account_dialog_tip));
        // Only a non-cancelled close of the dialog sends the deletion request; cancelling leaves
        // the account untouched.
        confirmDialog.setOnConfirmListener(cancelled -> {
            if (!cancelled) {
                presenter.deleteAccount();
            }
        });
        confirmDialog.show(this.getChildFragmentManager(), null);
    }

    /**
     * Back press requests the results from the server again, since loadCheckResults keeps no
     * cache, and then returns false.
     */
    @Override
    public boolean onBackPressed() {
        // 重新获取一下注销账号检查结果
        presenter.loadCheckResults();
        return false;
    }
}
