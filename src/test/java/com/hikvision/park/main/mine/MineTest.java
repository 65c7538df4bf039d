/*
 * Tests the Mine tab, the settings screens and account deletion against a Backend rule that starts
 * logged in. mineTab builds MainActivity and switches to the Mine tab; the tests then wait for
 * counters, balance and bill count, which arrive from separate requests. The deletion tests either
 * clear or keep the server conditions its checks report, then walk AccountDeleteActivity through
 * the check list, the results and the confirm dialog. Several tests also call ApiRequests directly
 * afterwards to confirm the server's answer matches what the screen showed.
 */
package com.hikvision.park.main.mine;

import static android.os.Looper.getMainLooper;
import static com.hikvision.park.testing.Backend.awaitError;
import static com.hikvision.park.testing.Screens.latestDialog;
import static com.hikvision.park.testing.Screens.text;
import static com.hikvision.park.testing.Screens.waitForRows;
import static com.hikvision.park.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.exception.ApiException;
import com.cloud.api.request.ApiRequests;
import com.google.gson.JsonObject;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.web.WebViewParams;
import com.hikvision.park.common.util.AppPrefs;
import com.hikvision.park.common.util.CacheCleaner;
import com.hikvision.park.main.MainActivity;
import com.hikvision.park.setting.SettingActivity;
import com.hikvision.park.setting.about.AboutFragment;
import com.hikvision.park.setting.logoff.AccountDeleteActivity;
import com.hikvision.park.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Backend.loggedIn starts every test with a stored token for the seeded driver.
     */
    @Rule
    public Backend backend = Backend.loggedIn();

    /** The main screen on its Mine tab. */
    private static ActivityController<MainActivity> mineTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The click only posts the tab switch; idling the main looper runs it before the
        // controller is returned.
        main.get().findViewById(R.id.fragment_mine).performClick();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /** The counters' texts, "name=number" each, once the grid shows them. */
    private static String counters(Activity activity, String expected) {
        StringBuilder texts = new StringBuilder();
        // The text is rebuilt on every poll because the counters fill in from separate responses;
        // the wait ends only on an exact match with expected.
        waitUntil(() -> {
            texts.setLength(0);
            for (View row : waitForRows(activity, R.id.various_count_info_recycler_view, R.id.item_num_tv, 3)) {
                texts.append(text(row, R.id.item_name_tv)).append('=').append(text(row, R.id.item_num_tv)).append(' ');
            }
            // trim drops the space appended after the last counter.
            return texts.toString().trim().equals(expected);
        });
        return texts.toString().trim();
    }

    private static View item(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView item = list.getChildAt(i).findViewById(R.id.item_tv);
            // Rows without item_tv are skipped, and null is returned while the grid is not yet
            // filled, so callers wait for non-null first.
            if (item != null && name.contentEquals(item.getText())) {
                return item;
            }
        }
        return null;
    }

    private void clearDeletionBlockers() {
        // Keeps only paid records (payState 1), sets every bag to state 4 and zeroes the first
        // driver's balance, so none of the deletion checks fails; with the seeded 50.00 balance
        // the balance check refuses.
        backend.state().list("parkRecords").asList().removeIf(r -> r.getAsJsonObject().get("payState").getAsInt() != 1);
        backend.state().list("bags").asList().forEach(bag -> bag.getAsJsonObject().addProperty("bagState", 4));
        backend.state().getDrivers().get(0).balance = 0;
    }

    private static View confirmDialogButton(FragmentActivity activity) {
        shadowOf(getMainLooper()).idle();
        // The dialog's negative button carries the confirm-deletion label, so the text is checked
        // before the button is returned for clicking.
        View dialog = latestDialog(activity).getView();
        assertEquals("确认注销", text(dialog, R.id.negative_btn));
        return dialog.findViewById(R.id.negative_btn);
    }

    @Test
    public void mineTabShowsEachCounterInItsOwnSlot() {
        // The seed gives 2 vehicles, 2 collections and 2 coupons; removing one collection and
        // copying one coupon makes 2, 1 and 3, so a number shown in the wrong slot fails.
        backend.state().list("collectedParks").remove(0);
        JsonObject coupon = backend.state().list("coupons").get(0).getAsJsonObject().deepCopy();
        backend.state().list("coupons").add(coupon);
        Activity main = mineTab().get();

        assertEquals("车辆=2 我的收藏=1 优惠券=3", counters(main, "车辆=2 我的收藏=1 优惠券=3"));
        waitUntil(() -> "¥50.00".equals(text(main, R.id.amount_value_tv)));
        assertEquals("3", text(main, R.id.parking_bill_num_tv));
        assertEquals("兰州车主", text(main, R.id.tv_nickname));
        assertEquals("139****0001", text(main, R.id.phone_num_tv));
    }

    @Test
    public void unreadMessagesLightTheDot() {
        // Set before the tab is built, so it holds for the tab's first load.
        CacheCleaner.needRefresh = true;
        Activity main = mineTab().get();
        waitUntil(() -> main.findViewById(R.id.message_hint_view).getVisibility() == View.VISIBLE);
        // The unread count is also saved in prefs, where it must read 4.
        assertEquals(4, AppPrefs.getUnreadMessageCount(main));
    }

    @Test
    public void logOutFromSettingsThenMineTabShowsLoggedOut() {
        ActivityController<MainActivity> main = mineTab();
        // Waiting for the logged-in values first makes the zeros checked at the end a change, not
        // the screen's starting state.
        counters(main.get(), "车辆=2 我的收藏=2 优惠券=2");
        waitUntil(() -> "¥50.00".equals(text(main.get(), R.id.amount_value_tv)));
        // Kept so the test can later check that the server no longer knows this token.
        String token = AppPrefs.getToken(main.get());
        RecyclerView services = main.get().findViewById(R.id.service_item_recycler_view);
        waitUntil(() -> item(services, "设置") != null);
        item(services, "设置").performClick();

        Intent settingIntent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settingIntent.getComponent().getClassName());
        // Paused as it would be behind the settings screen; resuming it later makes the tab
        // refresh.
        main.pause();

        FragmentActivity setting = Robolectric.buildActivity(SettingActivity.class, settingIntent).setup().get();
        setting.findViewById(R.id.logout_btn).performClick();
        shadowOf(getMainLooper()).idle();
        // The positive button of the confirm dialog carries out the logout.
        latestDialog(setting).getView().findViewById(R.id.positive_btn).performClick();
        waitUntil(setting::isFinishing);
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertNull(backend.state().driverByToken(token));

        // On resume the tab must switch to its logged-out layout with all counters at 0 and the
        // balance and bill count hidden.
        main.resume();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.login_register_tv).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.ll_user_info).getVisibility());
        assertEquals("车辆=0 我的收藏=0 优惠券=0", counters(main.get(), "车辆=0 我的收藏=0 优惠券=0"));
        assertEquals(View.GONE, main.get().findViewById(R.id.amount_value_tv).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.parking_bill_num_tv).getVisibility());
    }

    /** A recreated main screen keeps one ad banner on its Mine tab. */
    @Test
    public void recreatedMineTabHasOneAdBanner() {
        // Stored before the activity is built, so MainActivity reads it on creation and again
        // after recreate.
        SPUtils.put(RuntimeEnvironment.getApplication(), "PRIVACY_POLICY_VERSION", 2);
        ActivityController<MainActivity> main = mineTab();
        // Recreating rebuilds the activity; the ad container must still hold exactly one banner,
        // not one per creation.
        main.recreate();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) main.get().findViewById(R.id.fl_ad_container)).getChildCount());
    }

    @Test
    public void deleteAccountAfterItsChecksThenOldLoginFails() {
        // Done before the activity starts, so every check passes when it runs.
        clearDeletionBlockers();
        String token = AppPrefs.getToken(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(AccountDeleteActivity.class).setup().get();
        assertEquals("您正在注销手机号139****0001绑定的账号，注销前请确认以下事项：", text(activity, R.id.pre_delete_account_tv));
        waitForRows(activity, R.id.account_delete_check_list_rv, R.id.check_item_title_tv, 3);
        // The next button runs the checks on the server.
        activity.findViewById(R.id.next_btn).performClick();
        shadowOf(getMainLooper()).idle();

        // The confirm button is enabled only once the check results arrive and all of them pass.
        waitUntil(() -> activity.findViewById(R.id.confirm_account_delete_btn).isEnabled());
        activity.findViewById(R.id.confirm_account_delete_btn).performClick();
        confirmDialogButton(activity).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Deletion removes the driver and every plate on the server.
        assertNull(backend.state().driverByPhone("13919310001"));
        assertTrue(backend.state().list("plates").isEmpty());

        // Puts the old token back in prefs; a request made with it must fail with 401.
        AppPrefs.setToken(RuntimeEnvironment.getApplication(), token);
        assertEquals("401", ((ApiException) awaitError(ApiRequests.getCheckList())).getErrorCode());
    }

    @Test
    public void failedChecksKeepDeletionShut() {
        // Nothing is cleared, so the seeded unpaid records, bags and 50.00 balance fail their
        // checks.
        FragmentActivity activity = Robolectric.buildActivity(AccountDeleteActivity.class).setup().get();
        waitForRows(activity, R.id.account_delete_check_list_rv, R.id.check_item_title_tv, 3);
        activity.findViewById(R.id.next_btn).performClick();
        shadowOf(getMainLooper()).idle();
        List<View> rows = waitForRows(activity, R.id.check_result_rv, R.id.check_item_result_iv, 3);
        // The third result row is the balance check, stating the amount to withdraw first.
        assertEquals("账户余额50.00元，请先提现。", text(rows.get(2), R.id.check_item_content));
        assertFalse(activity.findViewById(R.id.confirm_account_delete_btn).isEnabled());
        // Calling the deletion API directly, past the disabled button, is refused with 1601 and
        // leaves the driver in place.
        assertEquals("1601", ((ApiException) awaitError(ApiRequests.deleteAccount())).getErrorCode());
        assertTrue(backend.state().driverByPhone("13919310001") != null);
    }

    @Test
    public void settingsShowVersionCheckAndAbout() throws IOException {
        FragmentActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1.0.1", text(setting, R.id.tv_app_version));
        setting.findViewById(R.id.version_update_btn).performClick();
        // The update check answers asynchronously with a toast saying the app is up to date.
        waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        setting.findViewById(R.id.about_btn).performClick();
        shadowOf(getMainLooper()).idle();
        // About replaces the settings content inside ui_container.
        assertTrue(setting.getSupportFragmentManager().findFragmentById(R.id.ui_container) instanceof AboutFragment);
        assertEquals("城市停车 V1.0.1", text(setting, R.id.about_version_tv));
        setting.findViewById(R.id.software_notice_tv).performClick();
        Intent web = shadowOf(setting).getNextStartedActivity();
        // The software notice opens a web page of type 0; the bundled asset must hold that page's
        // title.
        assertEquals(0, ((WebViewParams) web.getSerializableExtra("web_info")).getType());
        try (InputStream page = setting.getAssets().open("software_notice.htm")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<title>软件许可声明</title>"));
        }
    }
}
