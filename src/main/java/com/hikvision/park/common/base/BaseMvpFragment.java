/*
 * Adds a presenter, first-load and pull-to-refresh handling and the BaseView callbacks to
 * BaseFragment. The presenter exists from onAttach, is attached in onCreate and again on each
 * later resume, and is disposed then detached in onDestroy. startLoad is the one place that sets
 * loaded and records whether to reload on resume; the eager path in onActivityCreated and the
 * resume path share it. Loading and error callbacks go to the host BaseActivity or to toasts, and
 * they are skipped when no Context is known.
 */
package com.hikvision.park.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 带 presenter 的片段。onAttach 时创建 presenter，onCreate 时绑定，之后每次回到前台（onResume）重新绑定，
 * onDestroy 时解绑。
 * 首次加载调用 loadData：默认在片段首次 onResume 时（isLazyLoad 为 false 时在界面建好后），
 * loadData 返回 true 的片段每次回到前台都重新加载。子类用过的几个首次加载钩子名由 loadData 的默认实现转到。
 * 下拉刷新调用 onRefresh，默认转到 onRetryLoad，再到 loadData。
 */
public abstract class BaseMvpFragment<T extends BasePresenter> extends BaseFragment
        implements BaseView, SwipeRefreshView {

    public T presenter;
    public T mPresenter;

    private SmartRefreshLayout refreshLayout;
    /** showContent/showEmpty 切换显示的内容视图 */
    private View stateView;
    private boolean loaded;
    private boolean reloadOnResume;
    private boolean resumedOnce;

    public abstract T createPresenter();

    /** presenter 在 onAttach 创建，子类在 onCreate 里调用 super 之前就可给它设参数 */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        presenter = createPresenter();
        mPresenter = presenter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.attachView(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With isLazyLoad false the load starts here; the next onResume then sees loaded true and
        // skips it, unless loadData returned true, in which case it loads again at once.
        if (!isLazyLoad()) {
            startLoad();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResume() {
        super.onResume();
        // onCreate already attached, so only resumes after the first one attach again.
        if (resumedOnce) {
            presenter.attachView(this);
        }
        resumedOnce = true;
        // E.g. for a lazy fragment the first resume loads; if loadData returned false, later
        // resumes do nothing, and if it returned true, every resume reloads.
        if (!loaded || reloadOnResume) {
            startLoad();
        }
    }

    @Override
    public void onDestroy() {
        presenter.disposeAll();
        presenter.detachView();
        super.onDestroy();
    }

    private void startLoad() {
        // Set first, so the flag is already true while loadData runs.
        loaded = true;
        reloadOnResume = loadData();
    }

    /** false：界面建好就加载，不等片段显示 */
    public boolean isLazyLoad() {
        return true;
    }

    /**
     * 首次加载；返回 true 表示每次回到前台都重新加载
     */
    public boolean loadData() {
        // Each hook is tried in order and the chain stops at the first true, so a later hook runs
        // only if all earlier ones return false; e.g. a subclass whose onViewReady returns true
        // never reaches onReloadRequested or the rest.
        return onBackPressed() || handleBackPressed() || onViewReady() || onReloadRequested()
                || loadCouponsIfEmpty() || onCityPageShow() || updateLayoutParams();
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean handleBackPressed() {
        return false;
    }

    public boolean onViewReady() {
        return false;
    }

    public boolean onReloadRequested() {
        return false;
    }

    public boolean loadCouponsIfEmpty() {
        return false;
    }

    public boolean onCityPageShow() {
        return false;
    }

    public boolean updateLayoutParams() {
        return false;
    }

    /** 下拉刷新 */
    protected void onRefresh() {
        // Goes through onRetryLoad to loadData, which drops the return value, so a refresh never
        // changes whether resumes reload.
        onRetryLoad();
    }

    protected void onRetryLoad() {
        loadData();
    }

    /** 已登录时执行，未登录时打开登录界面 */
    protected void runAfterLogin(Runnable action) {
        // userManager is set in onAttach, so this must run while the fragment is attached.
        if (userManager.isLoggedIn()) {
            action.run();
        } else {
            startActivity(BaseActivity.loginIntent(requireContext()));
        }
    }

    protected void startTargetActivity(Class<?> target) {
        startTargetActivityWithBundle(target, null);
    }

    /** 需登录的界面：未登录时打开登录界面；bundle 作为 "bundle" 参数传入 */
    protected void startTargetActivityWithBundle(Class<?> target, Bundle bundle) {
        // The Intent is built only after the login check, and the bundle is nested under the
        // "bundle" key rather than merged into the extras, so the target reads it with
        // getBundleExtra.
        runAfterLogin(() -> {
            Intent intent = new Intent(requireContext(), target);
            if (bundle != null) {
                intent.putExtra("bundle", bundle);
            }
            startActivity(intent);
        });
    }

    protected void initStateLayout(View view) {
        stateView = view;
    }

    /** 登记下拉刷新布局：传入的视图本身或其父布局是 SmartRefreshLayout */
    protected void initSwipeRefreshLayout(View view) {
        // Checks the view itself first, then only its direct parent; a refresh layout further up
        // is not found, and refreshLayout keeps its earlier value.
        ViewParent parent = view.getParent();
        if (view instanceof SmartRefreshLayout) {
            refreshLayout = (SmartRefreshLayout) view;
        } else if (parent instanceof SmartRefreshLayout) {
            refreshLayout = (SmartRefreshLayout) parent;
        }
        initRefresh();
    }

    @Override
    public void initRefresh() {
        if (refreshLayout != null) {
            // The listener sends every pull to onRefresh; without a registered layout nothing is
            // hooked up.
            refreshLayout.setOnRefreshListener(layout -> onRefresh());
        }
    }

    @Override
    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public boolean isRefreshing() {
        return RefreshViewHelper.isRefreshing(this);
    }

    @Override
    public void setRefreshState(boolean refreshing) {
        RefreshViewHelper.setRefreshing(this, refreshing);
    }

    @Override
    public void setRefreshComplete(boolean success) {
        // success is not used: a refresh is finished the same way whether it worked or not.
        RefreshViewHelper.finishRefresh(this);
    }

    @Override
    public void showLoading() {
        // The dialog belongs to the host activity, so a fragment whose host is not a BaseActivity,
        // or that is detached, shows none.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    @Override
    public void showSuccess(String msg) {
        // context stays null until onAttach; these callbacks then do nothing rather than throw.
        if (context != null && !TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(context, msg, true);
        }
    }

    @Override
    public void showError(String message) {
        if (context != null) {
            // A null or empty message falls back to the unknown-error text.
            showToast(TextUtils.isEmpty(message) ? context.getString(R.string.unknown_error) : message);
        }
    }

    @Override
    public void showLoginError() {
        if (context != null) {
            showToast(context.getString(R.string.login_expired));
            // Toasts the expiry text, then opens login; the host screen is not closed.
            startActivity(BaseActivity.loginIntent(context));
        }
    }

    @Override
    public void showNetworkError() {
        if (context != null) {
            showToast(context.getString(R.string.network_not_connected));
        }
    }

    @Override
    public void showTimeoutError() {
        if (context != null) {
            showToast(context.getString(R.string.server_or_network_error));
        }
    }

    @Override
    public void showUnknownError() {
        if (context != null) {
            showToast(context.getString(R.string.unknown_error));
        }
    }

    @Override
    public void showToast(String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(context, msg, false);
        }
    }

    @Override
    public void showRetry() {
        if (context != null) {
            showToast(context.getString(R.string.load_failed_retry));
        }
    }

    @Override
    public void showContent() {
        // Does nothing until initStateLayout registers a view; showEmpty hides that same view with
        // GONE.
        if (stateView != null) {
            stateView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmpty() {
        if (stateView != null) {
            stateView.setVisibility(View.GONE);
        }
    }
}
