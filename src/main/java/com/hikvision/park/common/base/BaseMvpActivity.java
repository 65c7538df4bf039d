/*
 * Adds a presenter and the BaseView callbacks to BaseActivity. The presenter is created and
 * attached before super.onCreate, so every init hook can already call it; from the second onResume
 * on it is attached again, and onDestroy disposes its work before detaching it. The view callbacks
 * turn presenter results into toasts, a login redirect or visibility changes of one registered
 * view.
 */
package com.hikvision.park.common.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;

/**
 * 带 presenter 的界面：先创建并绑定 presenter，再走 BaseActivity 的初始化钩子；之后每次回到前台重新绑定；
 * 首次 onResume 时调用 loadData 做首次加载，loadData 返回 true 的界面每次回到前台都重新加载。
 */
public abstract class BaseMvpActivity<T extends BasePresenter> extends BaseActivity implements BaseView {

    protected T presenter;
    protected T mPresenter;

    /** showContent/showEmpty 切换显示的内容视图 */
    private View stateView;
    private boolean loaded;
    private boolean reloadOnResume;
    private boolean resumedOnce;

    public abstract T createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        mPresenter = presenter;
        presenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onResume() {
        super.onResume();
        // The first resume skips this because onCreate already attached; later resumes attach
        // again, so the presenter holds this view after each return to the foreground.
        if (resumedOnce) {
            presenter.attachView(this);
        }
        resumedOnce = true;
        // loaded guards the first load; after it the value loadData returned decides, e.g. true
        // reloads on every resume, false loads once only.
        if (!loaded || reloadOnResume) {
            loaded = true;
            reloadOnResume = loadData();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending work is disposed first and the view detached after, the reverse of start-up.
        presenter.disposeAll();
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    protected void initVariables() {
        super.initVariables();
        initIntentData();
        readIntentPhone();
        initWxApi();
    }

    protected void initIntentData() {}

    protected boolean readIntentPhone() {
        return false;
    }

    protected void initWxApi() {}

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        onCreateContent(savedInstanceState);
    }

    protected void onCreateContent(Bundle savedInstanceState) {}

    @Override
    protected void afterInit() {
        super.afterInit();
        onAfterCreate();
        onInitFinished();
    }

    protected void onAfterCreate() {}

    protected void onInitFinished() {}

    /**
     * 首次加载；返回 true 表示每次回到前台都重新加载
     */
    protected boolean loadData() {
        // Short-circuits: onRetry runs only when handleBackPress returns false, and either one
        // returning true makes the load repeat on every resume.
        return handleBackPress() || onRetry();
    }

    protected boolean handleBackPress() {
        return false;
    }

    protected boolean onRetry() {
        return false;
    }

    protected void setStateView(RecyclerView recyclerView) {
        stateView = recyclerView;
    }

    @Override
    public void showSuccess(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(this, msg, true);
        }
    }

    @Override
    public void showError(String message) {
        // Falls back to the generic unknown-error text when the message is null or empty, so the
        // user always sees a toast.
        showToast(TextUtils.isEmpty(message) ? getString(R.string.unknown_error) : message);
    }

    @Override
    public void showLoginError() {
        showToast(getString(R.string.login_expired));
        // Shows the expiry text, then opens login by class name; this screen is not finished and
        // stays in the back stack.
        startActivity(loginIntent(this));
    }

    @Override
    public void showNetworkError() {
        showToast(getString(R.string.network_not_connected));
    }

    @Override
    public void showTimeoutError() {
        showToast(getString(R.string.server_or_network_error));
    }

    @Override
    public void showUnknownError() {
        showToast(getString(R.string.unknown_error));
    }

    @Override
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(this, msg, false);
        }
    }

    @Override
    public void showRetry() {
        showToast(getString(R.string.load_failed_retry));
    }

    @Override
    public void showContent() {
        // No-op until setStateView registers a view; showEmpty hides that same view with GONE, so
        // it takes no layout space.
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

    /** 界面没有下拉刷新，无需处理 */
    @Override
    public void setRefreshComplete(boolean success) {
    }
}
