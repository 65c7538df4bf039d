/*
 * Hosts the app's main screen: a ViewPager of tab fragments driven by a bottom navigation bar,
 * with the service tab present only when CouponUtils reports the service as enabled. onCreate
 * builds the fragment list and menu so that page positions and menu item positions line up, and
 * getFragmentIndex maps a fragment class to its page. At startup, the privacy-policy version is
 * fetched and compared with the stored one, and an agreement dialog chain runs if they differ.
 * Back presses pass through the current fragment and the map page, then need a second press within
 * 1.5 seconds to exit.
 */
package com.hikvision.park.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.gyf.immersionbar.ImmersionBar;
import com.hikvision.common.base.NoTouchSlideViewPager;
import com.hikvision.common.logging.PLog;
import com.hikvision.common.util.SPUtils;
import com.hikvision.guidelineview.builder.GuideBuilder;
import com.hikvision.guidelineview.view.GuidelineView;
import com.hikvision.park.R;
import com.hikvision.park.adbanner.AdDownloadService;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.common.base.Validatable;
import com.hikvision.park.common.dialog.AgreementDialog;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.network.ParkApi;
import com.hikvision.park.common.prefs.PrefsStore;
import com.hikvision.park.common.config.CouponUtils;
import com.hikvision.park.main.home.HomeFragment;
import com.hikvision.park.main.mall.MallFragment;
import com.hikvision.park.main.map.MapNearbyFragment;
import com.hikvision.park.main.mine.MineFragment;
import com.hikvision.park.main.service.ServiceFragment;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用的主Activity，包含首页、服务、附近停车场和个人中心功能标签
 */
public class MainActivity extends BaseActivity {

    // 退出时间间隔
    private static final long EXIT_INTERVAL_MS = 1500L;

    private BottomNavigationView bottomNav;
    private NoTouchSlideViewPager viewPager;
    private ParkApi parkApi;

    private CompositeDisposable disposables;

    /**
     * Single timer thread used only to reset backPressCount after the exit interval; it is
     * cancelled in onDestroy.
     */
    private Timer exitTimer = new Timer();
    /**
     * Counts back presses that reach the exit logic; the second one within the interval closes the
     * activity.
     */
    private int backPressCount;
    /**
     * Pages in ViewPager order, which must match the order of the remaining bottom menu items:
     * home, optionally service, map, mine.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Page shown before the current one, kept so onResume can send the user back to it.
     */
    private int lastPageIndex = 0;
    private int currentPageIndex = 0;

    @Override
    protected void initDependencies() {
        // Must run before initData, because checkPrivacyPolicy uses both parkApi and disposables.
        parkApi = ParkApi.getInstance(this);
        disposables = new CompositeDisposable();
    }

    @Override
    protected void initData() {
        checkPrivacyPolicy();
    }

    private void checkPrivacyPolicy() {
        // The subscription is added to disposables so that onDestroy can stop it.
        disposables.add(parkApi.fetchPrivacyPolicyVersion()
                .subscribe(privacyInfo -> {
                    int version = privacyInfo.getVersion();
                    // A stored value of 0 is the default when no version was ever accepted, so any
                    // positive server version shows the dialog on first launch.
                    int spVersion = (Integer) SPUtils.get(this, "PRIVACY_POLICY_VERSION",
                            0
                    );
                    // A non-positive server version means no policy needs accepting, and the
                    // stored value is left untouched.
                    if (version > 0) {
                        if (spVersion != version) {
                            showAgreementDialog(version);
                        }
                    }

                }, PLog::e));

    }

    private void showAgreementDialog(int newestPrivacyPolicyVersion) {
        AgreementDialog agreementDialog =
                new AgreementDialog(agreement -> {
                    if (agreement) {
                        // Storing the accepted version stops the dialog until the server returns a
                        // different number.
                        SPUtils.put(MainActivity.this, "PRIVACY_POLICY_VERSION",
                                newestPrivacyPolicyVersion);
                    } else {
                        // Declining does not exit at once; it opens a second chance to agree.
                        showPrivacyExitDialog(newestPrivacyPolicyVersion);
                    }
                });
        agreementDialog.show(getSupportFragmentManager(), null);
    }

    private void showPrivacyExitDialog(int newestPrivacyVersion) {

        ConfirmDialog exitDialog = new ConfirmDialog();
        exitDialog.hideTitle();
        exitDialog.setMessage(getString(R.string.exit_app_if_disagree));
        exitDialog.setButtonText(getString(R.string.disagree_and_exit)
                , getString(R.string.agree_and_use));

        // Confirming stores the version just as the agreement dialog does; otherwise the activity
        // finishes, and nothing is stored, so the prompt returns next launch.
        exitDialog.setOnConfirmListener(isConfirm -> {
            if (isConfirm) {
                SPUtils.put(MainActivity.this, "PRIVACY_POLICY_VERSION",
                        newestPrivacyVersion);
            } else {
                finish();
            }
        });
        exitDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Disposing stops the pending version request, so its callback cannot open a dialog on a
     * destroyed activity; the back-press timer's thread ends with it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        exitTimer.cancel();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getFragmentIndex returns -1 for a class not in the list, and that matches no page
        // position, so each check below only fires for a page that exists.
        int currentIndex = viewPager.getCurrentItem();
        int serviceIndex = getFragmentIndex(ServiceFragment.class);
        int mallIndex = getFragmentIndex(MallFragment.class);
        // Leaving the service page when logged out returns the user to lastPageIndex. For example,
        // with pages home, service, map, mine, going from 0 to 1 sets lastPageIndex to 0, and
        // resuming logged out while on page 1 goes back to 0.
        if (currentIndex == mallIndex || (currentIndex == serviceIndex && !accountManager.isLoggedIn())) {
            viewPager.setCurrentItem(lastPageIndex, false);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views and fragments must exist before showGuide looks up the mine tab view.
        initMainViews();
        showGuide();
        // 启动广告下载服务
        if (CouponUtils.isServiceEnabled()) {
            AdDownloadService.launch(this);
        }
    }

    private void showGuide() {
        View customView = findViewById(R.id.fragment_mine);
        // Targets the mine tab item in the bottom bar; the guide is shown through PrefsStore under
        // the key below.
        GuideBuilder guideBuilder = GuideBuilder.create().setTargetView(customView).setLayoutId(R.layout.guide_my).setPosition(9)
                .setAlpha(0.5f).build();
        PrefsStore.showGuideOnce(this, "GUIDE_MY_TAB_VER2",
                GuidelineView.create(this).setGuide(guideBuilder));
    }

    private void initMainViews() {
        boolean serviceEnabled = CouponUtils.isServiceEnabled();

        // 底部切换栏
        bottomNav = findViewById(R.id.bottom_nav);
        // Removing the menu item here keeps menu positions aligned with the fragment list built
        // below without the service page.
        if (!serviceEnabled) {
            bottomNav.getMenu().removeItem(R.id.fragment_service);
        }

        // ViewPager
        viewPager = findViewById(R.id.view_pager);

        fragments.add(new HomeFragment());
        if (serviceEnabled) {
            fragments.add(new ServiceFragment());
        }
        fragments.add(new MapNearbyFragment());
        fragments.add(new MineFragment());


        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        pagerAdapter.setFragments(fragments);
        // A limit equal to the page count keeps every fragment alive, so fragments.get(i) in
        // onActivityResult and onBackPressed refers to a page that has not been torn down.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Unchecked all other menu items first.
                for (int i = 0; i < bottomNav.getMenu().size(); i++) {
                    MenuItem item = bottomNav.getMenu().getItem(i);
                    item.setChecked(false);
                }
                bottomNav.getMenu().getItem(position).setChecked(true);
                // Only real page changes update lastPageIndex; reselecting the same tab does not
                // fire onPageSelected.
                lastPageIndex = currentPageIndex;
                currentPageIndex = position;
                updateStatusBar(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 取消图标着色，显示图标原色
        bottomNav.setItemIconTintList(null);
        // Menu item ids are resolved to page positions through getFragmentIndex, so the mapping
        // holds whether or not the service page exists.
        bottomNav.setOnNavigationItemSelectedListener(menuItem -> {
            int destinationPageIndex;
            int itemId = menuItem.getItemId();
            if (itemId == R.id.fragment_home) {
                destinationPageIndex = getFragmentIndex(HomeFragment.class);
            } else if (itemId == R.id.fragment_service) {
                destinationPageIndex = getFragmentIndex(ServiceFragment.class);
            } else if (itemId == R.id.fragment_map) {
                destinationPageIndex = getFragmentIndex(MapNearbyFragment.class);
            } else if (itemId == R.id.fragment_mine) {
                destinationPageIndex = getFragmentIndex(MineFragment.class);
            } else {
                // Unknown ids fall back to the first page, the home fragment.
                destinationPageIndex = 0;
            }
            viewPager.setCurrentItem(destinationPageIndex, false);
            return true;
        });

        // onPageSelected does not fire for the initial page, so the status bar for page 0 is set
        // here.
        updateStatusBar(0);
    }

    private int getFragmentIndex(Class<?> fragmentClass) {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            // Compares the exact class against each known fragment type in turn; a class with no
            // matching page gives -1.
            if (f instanceof MallFragment && MallFragment.class == fragmentClass) {
                return i;
            } else if (f instanceof ServiceFragment && ServiceFragment.class == fragmentClass) {
                return i;
            } else if (f instanceof HomeFragment && HomeFragment.class == fragmentClass) {
                return i;
            } else if (f instanceof MapNearbyFragment && MapNearbyFragment.class == fragmentClass) {
                return i;
            } else if (f instanceof MineFragment && MineFragment.class == fragmentClass) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {

    }

    /*
     * 改变状态栏字体颜色，在服务或附近停车场界面使用深色字体
     */
    private void updateStatusBar(int position) {
        // Dark status bar text is used on the service and map pages. For example, with service
        // disabled the map is page 1, the service index is -1, so only position 1 gets dark text.
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont
                (position == getFragmentIndex(ServiceFragment
                        .class) || position == getFragmentIndex(MapNearbyFragment.class)).fitsSystemWindows(false).init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK gets every result first, so its own callbacks still run.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == MapNearbyFragment.REQUEST_SEARCH_LOCATION && resultCode == RESULT_OK) {
            int targetIndex = getFragmentIndex(MapNearbyFragment.class);
            // The result arrives at the activity, so it is passed on by hand to the map fragment,
            // and that page is then brought to the front.
            fragments.get(targetIndex).onActivityResult(requestCode, resultCode, data);
            if (viewPager.getCurrentItem() != targetIndex) {
                viewPager.setCurrentItem(targetIndex, false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // currentPageIndex is updated only by onPageSelected, so it follows the page shown.
        Fragment fragment = fragments.get(currentPageIndex);
        if (fragment instanceof Validatable && ((Validatable) fragment).consumeBackPress()) {
            return;
        }
        // The map page gets a chance to consume the press only while it is the visible page.
        if (viewPager.getCurrentItem() == getFragmentIndex(MapNearbyFragment.class)) {
            Log.d("onBackPressed", "onBackPressed: Yes!");
            MapNearbyFragment mapFragment =
                    (MapNearbyFragment) fragments.get(getFragmentIndex(MapNearbyFragment.class));
            if (mapFragment.handleBackPressed()) {
                return;
            }
        }
        // The first press shows a hint and schedules a reset after EXIT_INTERVAL_MS; a second
        // press before the reset runs performs the normal back action.
        if (++backPressCount < 2) {
            Toast.makeText(this, R.string.press_again, Toast
                    .LENGTH_SHORT).show();
            exitTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    backPressCount = 0;
                }
            }, EXIT_INTERVAL_MS);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * MainActivity的FragmentPager适配器
     */
    static class MainPagerAdapter extends FragmentPagerAdapter {

        /**
         * Holds the activity's own list instance, so setFragments must be called before the
         * adapter is attached or getCount fails.
         */
        private List<Fragment> fragments;

        public MainPagerAdapter(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}
