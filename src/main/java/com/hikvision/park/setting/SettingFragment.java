/*
 * Settings screen that shows the installed version and offers update checking, an about page,
 * debug settings, logout and account deletion. Clicks hand update checks and logout to
 * SettingPresenter, which reports back through the SettingView callbacks: a toast for a latest or
 * failed check, an update dialog that can start UpgradeService, and onLoggedOut, which closes the
 * activity. Logout and account deletion are usable only while appHelper reports a logged-in user,
 * and the debug entry is shown or hidden on each resume.
 */
package com.hikvision.park.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hikvision.common.logging.PLog;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.analytics.EventTracker;
import com.hikvision.park.common.api.bean.AppUpdateInfo;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.AppUpdateDialog;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.util.DebugPrefs;
import com.hikvision.park.setting.about.AboutFragment;
import com.hikvision.park.setting.debug.DebugSettingActivity;
import com.hikvision.park.setting.logoff.AccountDeleteActivity;
import com.hikvision.park.upgrade.UpgradeService;

/**
 * 设置页
 */
public class SettingFragment extends BaseMvpFragment<SettingPresenter> implements SettingContract.SettingView {

    /**
     * Created on the first logout tap and reused for later ones.
     */
    private ConfirmDialog logoutDialog;
    private TextView debugSettingButton;

    /**
     * Created on the first tap of the about button and reused, so repeated visits show the same
     * fragment instance.
     */
    private AboutFragment aboutFragment;

    private String getApkFileName(AppUpdateInfo updateInfo) {
        return getString(R.string.app_name) + "_" + updateInfo.getVersionName() + ".apk";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        TextView versionNumberTv = view.findViewById(R.id.tv_app_version);
        // Reads the version name from the installed package; if the lookup fails the error is
        // logged and the label keeps its layout text.
        try {
            versionNumberTv.setText(requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            PLog.e(e);
        }
        view.findViewById(R.id.version_update_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.checkUpdate();
            }
        });
        view.findViewById(R.id.about_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(getActivity(), "set_about");
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                if (aboutFragment == null) {
                    aboutFragment = new AboutFragment();
                }
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Swaps the about page into the activity's container and records the step on the
                // back stack, so Back returns to this settings page.
                fragmentTransaction.replace(R.id.ui_container, aboutFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        debugSettingButton = view.findViewById(R.id.debug_setting_btn);
        debugSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DebugSettingActivity.class);
                startActivity(intent);
            }
        });
        final Button logoutView = view.findViewById(R.id.logout_btn);
        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (logoutDialog == null) {
                    logoutDialog = new ConfirmDialog();
                }
                logoutDialog.setMessage(getString(R.string.confirm_to_logout_or_not));
                // The listener is set again on each tap; after a confirmed logout the button is
                // disabled so the request cannot be sent twice while it runs.
                logoutDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(boolean isConfirmed) {
                        if (isConfirmed) {
                            presenter.logout();
                            logoutView.setEnabled(false);
                        }
                    }
                });
                logoutDialog.show(getChildFragmentManager(), null);
            }
        });
        // Logout starts enabled only for a logged-in user.
        logoutView.setEnabled(appHelper.isLoggedIn());
        final TextView deleteAccount = view.findViewById(R.id.delete_account_tv);
        deleteAccount.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AccountDeleteActivity.class);
                startActivity(intent);
            }
        });
        // When logged out, account deletion is greyed out and made non-clickable; setClickable
        // must come after setOnClickListener, because setting a listener makes the view clickable
        // again.
        deleteAccount.setTextColor(appHelper.isLoggedIn() ?
            ContextCompat.getColor(context, R.color.text_color_shallow_black) : ContextCompat.getColor(context, R.color.light_gray));
        deleteAccount.setClickable(appHelper.isLoggedIn());
        return view;
    }

    @Override
    public void onResume() {
        setToolbarTitle(getString(R.string.setting));
        // Checked on every resume rather than once, so a change made in the debug settings screen
        // shows up as soon as the user returns.
        boolean debugEnable = DebugPrefs.isDebugEnabled(requireContext());
        if (debugEnable) {
            debugSettingButton.setVisibility(View.VISIBLE);
        } else {
            debugSettingButton.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public SettingPresenter createPresenter() {
        return new SettingPresenter();
    }

    /**
     * Called by the presenter whether or not the server logout succeeded, so the local logged-out
     * state and this screen stay in step.
     */
    @Override
    public void onLoggedOut() {
        ToastUtils.showShortToast(getActivity(), R.string.has_logged_out, true);
        Button logoutView = getView().findViewById(R.id.logout_btn);
        logoutView.setEnabled(false);
        // 退出登录后返回到上一个页面
        requireActivity().finish();
    }

    @Override
    public void onAlreadyLatest() {
        ToastUtils.showShortToast(getActivity(), R.string.version_is_latest, true);
    }

    @Override
    public void onCheckFailed() {
        ToastUtils.showShortToast(getActivity(), R.string.version_check_fail, true);
    }

    @Override
    public void showUpdateDialog(final AppUpdateInfo updateInfo) {
        AppUpdateDialog updateDialog = new AppUpdateDialog();
        Bundle bundle = new Bundle();
        // The update info reaches AppUpdateDialog as the serializable "update_info" argument; only
        // a confirmed choice starts UpgradeService with the same info.
        bundle.putSerializable("update_info", updateInfo);
        updateDialog.setArguments(bundle);
        updateDialog.setConfirmCallback(isConfirmed -> {
            if (isConfirmed) {
                UpgradeService.startUpgrade(getActivity(), updateInfo);
            }
        });
        updateDialog.show(getChildFragmentManager(), null);

    }
}
