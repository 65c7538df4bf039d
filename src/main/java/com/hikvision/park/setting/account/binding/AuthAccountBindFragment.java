/*
 * Shows the user's third-party authorization accounts in a list and turns taps into presenter
 * calls. The presenter delivers the first loaded list through showAccountList, which builds the
 * adapter around that list object. Later loads refill the same list and call refreshList, so the
 * adapter must exist before any refresh. Tapping a bound row asks for confirmation and then
 * unbinds it, while tapping an unbound row starts authorization. Failures and a missing client app
 * are shown as toasts.
 */
package com.hikvision.park.setting.account.binding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.api.bean.AuthAccount;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;

import java.util.List;

/**
 * 第三方授权账号绑定页面。
 */
public class AuthAccountBindFragment extends BaseMvpFragment<AuthAccountBindPresenter> implements
        AuthAccountBindContract.View {

    /**
     * Injected by ButterKnife in onCreateView; it is valid only between that call and
     * onDestroyView.
     */
    @BindView(R.id.auth_account_list_recycler_view)
    RecyclerView mAuthAccountListRecyclerView;

    /**
     * Kept from ButterKnife.bind so that onDestroyView can release the view bindings.
     */
    private Unbinder unbinder;

    @Override
    public boolean onBackPressed() {
        // Asks the presenter to reload the bind states from the server on each back press.
        presenter.loadAccounts();
        return false;
    }

    @Override
    public void showAppNotInstalled(int authType) {
        String authName;
        // Type 1 maps to the WeChat name; every other type falls back to the generic authorize
        // label in the toast text.
        if (authType == 1) {
            authName = getString(R.string.wxchat);
        } else {
            authName = getString(R.string.authorize);
        }
        String tip = getString(R.string.app_not_installed_format, authName);
        ToastUtils.showShortToast(getActivity(), tip, false);
    }

    @Override
    public void showAuthLoginFail() {
        ToastUtils.showShortToast(getActivity(), R.string.auth_login_fail, false);
    }

    @Override
    public void refreshList() {
        // This only works after showAccountList has set the adapter; it redraws from the list that
        // the presenter refilled in place.
        mAuthAccountListRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showAccountList(List<AuthAccount> accounts) {
        // A new adapter wraps the presenter's list object directly, so later in-place changes to
        // that list appear after refreshList.
        BaseQuickAdapter<AuthAccount, ViewHolder> adapter = new CommonAdapter<AuthAccount>(getActivity(),
                R.layout.auth_account_bind_list_item_layout, accounts) {
            @Override
            protected void convert(ViewHolder holder, AuthAccount item, int position) {
                holder.setText(R.id.auth_account_item_tv, item.getAuthName());
                TextView txt = holder.getView(R.id.auth_account_item_tv);
                // Every row gets the WeChat logo, which matches the presenter keeping only WeChat
                // accounts.
                txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wx_logo, 0, 0, 0);
                holder.setText(R.id.auth_account_bind_state_tv, getStateText(item.getBindState()));
                holder.setTextColor(R.id.auth_account_bind_state_tv, getStateColor(item.getBindState()));
            }

            private String getStateText(Integer bindState) {
                // Bind state 1 means bound and shows the gray has_binded text; any other value
                // shows the light blue not_bind_yet text.
                return AuthAccountBindFragment.this.getString(bindState.intValue() == 1 ? R.string.has_binded
                        : R.string.not_bind_yet);
            }

            private int getStateColor(Integer bindState) {
                return AuthAccountBindFragment.this.getResources().getColor(
                        bindState.intValue() == 1 ? R.color.form_light_gray
                                : R.color.light_blue);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the captured list, which is the same object the adapter shows, so the
                // position stays in line after refreshes.
                AuthAccount item = accounts.get(position);
                // A bound row needs a confirmed unbind, while an unbound row goes straight to
                // authorization.
                if (item.getBindState().intValue() == 1) {
                    ConfirmDialog dialog = new ConfirmDialog();
                    dialog.setButtonText(getString(R.string.cancel), getString(R.string.confirm));
                    String msg = getString(R.string.confirm_to_unbind_auth_account, item.getAuthName());
                    dialog.setMessage(msg);
                    dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(boolean ok) {
                            // Only a true result unbinds; any other result leaves the binding as
                            // it is.
                            if (ok) {
                                presenter.unbind(item.getAuthId(), item.getAuthType());
                            }
                        }
                    });
                    dialog.show(getChildFragmentManager(), null);
                } else {
                    presenter.authorize(item.getAuthType());
                }
            }
        });
        mAuthAccountListRecyclerView.setAdapter(adapter);
    }

    @Override
    public AuthAccountBindPresenter createPresenter() {
        return new AuthAccountBindPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.third_auth_account_binding));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_auth_account_bind, container, false);
        // Binding must come before the RecyclerView setup below, which uses the injected field.
        unbinder = ButterKnife.bind(this, root);
        mAuthAccountListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAuthAccountListRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0,
                0));
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
