/*
 * Robolectric tests for start-up and the main screen, run against the in-process ParkServer that
 * the Backend rule starts fresh for each test. They cover the splash routing, the privacy-policy
 * dialog, the update dialog and download, a token refresh the server refuses, and the main
 * screen's tabs and back handling. Each test prepares server state or preferences first, then
 * builds an activity, then drives the paused main looper with waitUntil until the asynchronous
 * work has settled. launch and opened collect the activities the splash starts. updateDialog
 * writes a version into server state before the splash runs, so the splash's version check sees
 * it.
 */
package com.hikvision.park.splash;

import static android.os.Looper.getMainLooper;
import static com.hikvision.park.testing.Screens.latestDialog;
import static com.hikvision.park.testing.Screens.text;
import static com.hikvision.park.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.config.CouponUtils;
import com.hikvision.park.common.dialog.AgreementDialog;
import com.hikvision.park.common.dialog.AppUpdateDialog;
import com.hikvision.park.common.util.AppPrefs;
import com.hikvision.park.guide.GuideActivity;
import com.hikvision.park.loginregister.login.LoginActivity;
import com.hikvision.park.main.MainActivity;
import com.hikvision.park.permissiondesc.PermissionDescriptionActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.upgrade.UpgradeService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Every test reads and writes preferences through the Robolectric Application of the current
     * test, so state never carries over between tests.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the manifest's launcher activity and returns the screens it opens once it is done. */
    private static List<String> launch() {
        // The launch intent is resolved from the manifest, not built by hand. A change to the
        // launcher declaration therefore fails the assertion that follows.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return opened(Robolectric.buildActivity(SplashActivity.class, launcher).setup().get());
    }

    /**
     * The splash starts its next screens asynchronously, so nothing is read until it is finishing.
     * Every queued start is then drained in order. An empty list means the splash finished without
     * starting anything.
     */
    private static List<String> opened(Activity splash) {
        waitUntil(splash::isFinishing);
        List<String> opened = new ArrayList<>();
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            opened.add(next.getComponent().getClassName());
        }
        return opened;
    }

    /** The update dialog the splash shows for the replacement's newest build. */
    private View updateDialog(int versionCode, int forceUpdate, ActivityController<SplashActivity> splash) {
        JsonObject version = backend.state().value("appVersion").getAsJsonObject();
        version.addProperty("versionCode", versionCode);
        version.addProperty("versionName", "1.0.2");
        version.addProperty("forceUpdate", forceUpdate);
        splash.setup();
        // The dialog is a fragment added after the network answer, so the test polls the fragment
        // manager rather than checking once after setup.
        waitUntil(() -> splash.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AppUpdateDialog));
        View dialog = latestDialog(splash.get()).getView();
        assertEquals("发现新版本 1.0.2", text(dialog, R.id.title_tv));
        return dialog;
    }

    @Test
    public void cleanStartOpensPermissionsGuideAndMainOnce() {
        // On a clean install the first launch is expected to start the guide, the permission
        // description and the main screen.
        List<String> opened = launch();
        assertTrue(opened.contains(MainActivity.class.getName()));
        assertTrue(opened.contains(GuideActivity.class.getName()));
        assertTrue(opened.contains(PermissionDescriptionActivity.class.getName()));

        // The guide's start button and a pass of the permission screen through resume and pause
        // must leave state that the splash reads. The relaunch that follows is then expected to
        // open only MainActivity.
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.start_btn).performClick();
        assertTrue(guide.isFinishing());
        Robolectric.buildActivity(PermissionDescriptionActivity.class).setup().pause();
        assertEquals(List.of(MainActivity.class.getName()), launch());
    }

    @Test
    public void acceptingThePrivacyPolicyKeepsItFromShowingAgain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> controller.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AgreementDialog));
        // Recreating the activity restores the shown dialog as a fragment. Idling lets it be
        // removed, and waitUntil lets the fresh one appear. The count check then proves there is
        // exactly one dialog, not two.
        FragmentActivity main = controller.recreate().get();    // rotated while the dialog shows: the restored one closes
        shadowOf(getMainLooper()).idle();
        waitUntil(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AgreementDialog));
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AgreementDialog).count());
        latestDialog(main).getView().findViewById(R.id.btn_agree).performClick();
        // A default of 0 is treated as never accepted. After agreeing, the stored version is
        // expected to be 2.
        assertEquals(2, SPUtils.get(app(), "PRIVACY_POLICY_VERSION", 0));

        FragmentActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The one-second timer runs in real time while Backend.await keeps idling the main looper.
        // This gives any delayed dialog the chance to show up before the test asserts that none
        // did.
        Backend.await(Single.timer(1, TimeUnit.SECONDS));
        assertTrue(again.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof AgreementDialog));
    }

    @Test
    public void refusingThePrivacyPolicyTwiceClosesTheApp() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AgreementDialog));
        // The first refusal does not close the app. After idling, a second dialog must be shown,
        // and its negative button carries the exit label.
        latestDialog(main).getView().findViewById(R.id.btn_disagree).performClick();
        shadowOf(getMainLooper()).idle();
        View exitDialog = latestDialog(main).getView();
        assertEquals("不同意并退出", text(exitDialog, R.id.negative_btn));
        exitDialog.findViewById(R.id.negative_btn).performClick();
        assertTrue(main.isFinishing());
        // Refusing leaves the accepted version at its default of 0, so the next start asks again.
        assertEquals(0, SPUtils.get(app(), "PRIVACY_POLICY_VERSION", 0));
    }

    @Test
    public void newerVersionShowsUpdateDialogAndRefusingItGoesOnToMain() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        // With forceUpdate 0 the force-update button stays hidden, and the negative button
        // dismisses the dialog so routing can continue.
        View dialog = updateDialog(10002, 0, splash);
        assertEquals(View.GONE, dialog.findViewById(R.id.force_update_btn).getVisibility());
        dialog.findViewById(R.id.negative_btn).performClick();
        assertTrue(opened(splash.get()).contains(MainActivity.class.getName()));
    }

    @Test
    public void confirmedUpdateDownloadsTheNewBuild() {
        // A package is registered under the download provider's name, so any lookup of it by the
        // app finds it installed. Without it the download may not be attempted.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app().getPackageManager()).installPackage(downloads);
        View dialog = updateDialog(10002, 0, Robolectric.buildActivity(SplashActivity.class));
        dialog.findViewById(R.id.positive_btn).performClick();
        // Clicking the positive button only queues the service start. The test builds the service
        // itself from that intent and delivers one start command, with flags 0 and start id 1.
        Intent upgrade = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(UpgradeService.class, upgrade).create().startCommand(0, 1);

        // UpgradeService is expected to save the DownloadManager id under DOWNLOAD_ID. The shadow
        // then gives back the request queued under that id, so its URI and description can be
        // checked.
        long id = (Long) SPUtils.get(app(), "DOWNLOAD_ID", 0L);
        DownloadManager.Request request = shadowOf(app().getSystemService(DownloadManager.class)).getRequest(id);
        assertEquals("https://park.example.cn/app/CityPark-1.0.1.apk", shadowOf(request).getUri().toString());
        assertEquals("城市停车-1.0.2.apk", shadowOf(request).getDescription());
    }

    @Test
    public void refusedForcedUpdateClosesTheApp() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        // With forceUpdate 1 only the force-update button is shown. Backing out of the dialog must
        // finish the splash without routing to any other screen.
        View dialog = updateDialog(10002, 1, splash);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.force_update_btn).getVisibility());
        latestDialog(splash.get()).getDialog().onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(splash.get().isFinishing());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void failedUpdateCheckStillGoesOnToMain() {
        // The newer versionCode means a successful check would stop at the update dialog. The beta
        // branch_sign preference is expected to make the check fail, and routing must still reach
        // MainActivity.
        backend.state().value("appVersion").getAsJsonObject().addProperty("versionCode", 10002);
        SPUtils.put(app(), "branch_sign", "beta");
        assertTrue(launch().contains(MainActivity.class.getName()));
    }

    @Test
    public void refusedTokenRefreshOpensLogin() {
        backend.logIn();
        // The server's session is opened first, and then the stored refresh token is replaced by
        // one the server does not know. Any refresh attempt is therefore refused.
        AppPrefs.setRefreshToken(app(), "expired");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The test waits on the stored token being cleared, which is the sign that the refusal was
        // handled, before it reads the started activity.
        waitUntil(() -> AppPrefs.getToken(app()).isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsSwitchAndBackTwiceExits() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        main.findViewById(R.id.fragment_mine).performClick();
        // The last tab's page index is the adapter count minus one. For example, five pages put
        // the pager on item 4.
        assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
        main.onBackPressed();
        // The first back press only shows a toast and keeps the activity. The second one, made
        // while the toast still applies, finishes it.
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** With the service tab off, a place searched from home brings up the map page with its own tab checked. */
    @Test
    public void searchedPlaceChecksTheMapTabWithoutServiceTab() {
        // The UI config and the feature preference are written before CouponUtils.init and before
        // MainActivity is built, so both read the configuration without the service tab.
        SPUtils.put(app(), "UI_CONFIG_TYPE", 5);
        app().getSharedPreferences("feature_config", 0).edit().putBoolean("SERVICE", false).commit();
        CouponUtils.init(app());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.search_tv).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        // The result is delivered between pause and resume, as happens on a device when the search
        // screen closes. The tab check is made after resume.
        controller.pause();
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, new Intent());
        controller.resume();
        BottomNavigationView tabs = main.findViewById(R.id.bottom_nav);
        assertTrue(tabs.getMenu().findItem(R.id.fragment_map).isChecked());
    }
}
