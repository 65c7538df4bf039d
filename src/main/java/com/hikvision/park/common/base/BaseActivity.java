/*
 * Gives every screen one fixed start-up sequence, a shared loading dialog and a back arrow that
 * acts like the back key. onCreate first loads the account state and hands any saved state to
 * onRestoreState, so later hooks can use both. Each hook group calls its alias names in a set
 * order, so a subclass overrides whichever name it uses. The loading dialog is owned here and
 * dismissed in onDestroy, so a finishing screen leaves no dialog window behind.
 */
package com.hikvision.park.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.hikvision.park.R;
import com.hikvision.park.common.dialog.LoadingDialog;
import com.hikvision.park.common.util.CacheCleaner;

/**
 * 所有界面的基类。onCreate 按固定顺序调用子类的初始化钩子：
 * initVariables（读取 Intent 参数、创建依赖）→ initData → initView（setContentView）→ 标题栏返回箭头
 * → initViews → initListener → afterInit；onResume 调用 onResumeHook。
 * 子类对同一作用的钩子用过多个名字，每种作用只调用一个钩子，其默认实现再转到其余名字
 * （每个子类只重写其中一个）。
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** 尚未写入工程的登录界面，按类名启动 */
    static final String LOGIN_ACTIVITY = "com.hikvision.park.loginregister.login.LoginActivity";

    /** 登录状态 */
    protected CacheCleaner accountManager;

    /**
     * Null whenever no dialog is up; showLoading and hideLoading keep it that way, so a second
     * call neither stacks a dialog nor dismisses one twice.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountManager = CacheCleaner.getInstance(this);
        // Runs before initVariables, so restored values are in place before the Intent extras are
        // read and may be overwritten by them.
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
        initVariables();
        initData();
        initView(savedInstanceState);
        // Runs after initView so findViewById can see the layout's toolbar; passing null leaves
        // the current title as it is.
        initToolbar(null);
        initViews();
        initListener();
        afterInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeHook();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving its window.
        hideLoading();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 标题栏的返回箭头
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** 布局之前：读取 Intent 参数、创建依赖和要加入的片段 */
    protected void initVariables() {
        initDependencies();
        readIntentExtras();
        parseIntentArguments();
        initFragmentArgs();
    }

    protected void initDependencies() {}

    protected void readIntentExtras() {}

    protected void parseIntentArguments() {}

    protected void initFragmentArgs() {}

    /** 布局之前的数据准备 */
    protected void initData() {}

    /** 布局：子类在此 setContentView */
    protected void initView(Bundle savedInstanceState) {
        // All five names are called in this order; a subclass that sets its layout in more than
        // one of them inflates it more than once.
        initViews(savedInstanceState);
        initLayout(savedInstanceState);
        setupLayout(savedInstanceState);
        initContentView(savedInstanceState);
        setUpContentView(savedInstanceState);
    }

    protected void initViews(Bundle savedInstanceState) {}

    protected void initLayout(Bundle savedInstanceState) {}

    protected void setupLayout(Bundle savedInstanceState) {}

    protected void initContentView(Bundle savedInstanceState) {}

    protected void setUpContentView(Bundle savedInstanceState) {}

    /** 布局之后 */
    protected void initViews() {
        initFragment();
        onViewsReady();
    }

    protected void initFragment() {}

    protected void onViewsReady() {}

    protected void initListener() {
        initListeners();
        setupListeners();
        setListeners();
    }

    protected void initListeners() {}

    protected void setupListeners() {}

    protected void setListeners() {}

    /** 初始化全部完成后 */
    protected void afterInit() {
        initOther();
        onPostCreate();
    }

    protected void initOther() {}

    protected void onPostCreate() {}

    protected void onResumeHook() {}

    /** 界面重建时带回保存的状态 */
    protected void onRestoreState(Bundle savedInstanceState) {}

    /**
     * 标题栏：窗口自带标题栏时直接使用；否则用布局里 id 为 toolbar 的 Toolbar。显示返回箭头，title 为 null 时不改标题。
     */
    protected void initToolbar(String title) {
        View toolbar = findViewById(R.id.toolbar);
        // setSupportActionBar is called only when the theme gives no action bar, since AppCompat
        // throws if both exist.
        if (getSupportActionBar() == null && toolbar instanceof Toolbar) {
            setSupportActionBar((Toolbar) toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setToolbarTitle(title);
    }

    public void setToolbarTitle(String title) {
        if (title != null) {
            setTitle(title);
        }
    }

    public void showLoading() {
        showLoading(getString(R.string.loading), false);
    }

    /** 已在显示时不再叠加 */
    public void showLoading(String message, boolean cancelable) {
        // Skipped while finishing, since showing a dialog on a finishing activity can fail, and
        // skipped if one is already showing, e.g. two requests started together share one dialog.
        if (isFinishing() || (loadingDialog != null && loadingDialog.isShowing())) {
            return;
        }
        loadingDialog = LoadingDialog.showLoadingCancelable(this, message, cancelable);
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Targets the login screen by class name, so this package needs no compile-time reference to
     * it; setClassName takes the package from the context.
     */
    static Intent loginIntent(Context context) {
        return new Intent().setClassName(context, LOGIN_ACTIVITY);
    }
}
