/*
 * Covers the account screens: user info, nickname editing, phone change, password reset followed
 * by login, unbinding a third-party account, and the debug and UI configuration screens. Each test
 * builds activities with Robolectric against the logged-in backend from the Backend rule and types
 * input through the type helper. Where it applies, each test checks the outcome in three places:
 * toasts, the backend's ParkState, and values the app saved through AppPrefs or SPUtils.
 * Verification codes are never read from the UI; waitForCode takes them from the backend's
 * verifyCodes map.
 */
package com.hikvision.park.user.userinfo;

import static android.os.Looper.getMainLooper;
import static com.hikvision.park.testing.Screens.latestDialog;
import static com.hikvision.park.testing.Screens.text;
import static com.hikvision.park.testing.Screens.waitForRows;
import static com.hikvision.park.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.hikvision.common.util.SPUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.config.CouponUtils;
import com.hikvision.park.common.util.AppPrefs;
import com.hikvision.park.loginregister.login.LoginActivity;
import com.hikvision.park.loginregister.retrieve.RetrievePasswordActivity;
import com.hikvision.park.setting.account.PhoneNumChangeActivity;
import com.hikvision.park.setting.account.binding.AuthAccountBindActivity;
import com.hikvision.park.setting.debug.DebugSettingActivity;
import com.hikvision.park.setting.debug.UIConfigActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.user.userinfo.edit.nickname.NickNameEditActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import parkserver.ParkState;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * An unregistered number, so the backend will send a code to it and let the driver move to it.
     */
    private static final String NEW_PHONE = "13800000002";

    @Rule
    public Backend backend = Backend.loggedIn();

    @Test
    public void userInfoShowsMaskedPhoneAndNickname() {
        Activity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The phone 13919310001 is shown with only its first three and last four digits,
        // 139****0001.
        assertEquals("139****0001", text(activity, R.id.phone_tv));
        assertEquals("兰州车主", text(activity, R.id.tv_nickname));

        activity.findViewById(R.id.password_layout).performClick();
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RetrievePasswordActivity.class.getName(), intent.getComponent().getClassName());
        // The password row opens the reset screen with busi_type 2.
        assertEquals(2, intent.getIntExtra("busi_type", 0));
    }

    @Test
    public void changeNicknameShowsOnInfoScreenAndServer() {
        Activity activity = Robolectric.buildActivity(NickNameEditActivity.class).setup().get();
        assertEquals("兰州车主", text(activity, R.id.nick_name_et));
        type(activity, R.id.nick_name_et, "金城车主");
        activity.findViewById(R.id.btn_confirm).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        // The new nickname reaches the backend's driver record, and a freshly built info screen
        // shows it too.
        assertEquals("金城车主", driver().nickname);

        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("金城车主", text(info, R.id.tv_nickname));
    }

    @Test
    public void emptyOrUnchangedNicknameCannotBeConfirmed() {
        Activity activity = Robolectric.buildActivity(NickNameEditActivity.class).setup().get();
        View confirm = activity.findViewById(R.id.btn_confirm);
        type(activity, R.id.nick_name_et, "");
        // Confirm stays disabled both for an empty name and for one equal to the current nickname.
        assertFalse(confirm.isEnabled());
        type(activity, R.id.nick_name_et, "兰州车主");
        assertFalse(confirm.isEnabled());
    }

    @Test
    public void changePhoneWithCodeSentToNewPhone() {
        Activity activity = Robolectric.buildActivity(PhoneNumChangeActivity.class).setup().get();
        // a registered phone gets no code
        type(activity, R.id.account_phone_et, "13919310001");
        activity.findViewById(R.id.verification_get_btn).performClick();
        // 13919310001 is the logged-in driver's own number; the refusal leaves verifyCodes empty.
        waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.state().verifyCodes.isEmpty());

        type(activity, R.id.account_phone_et, NEW_PHONE);
        activity.findViewById(R.id.verification_get_btn).performClick();
        // The code is taken from the backend for NEW_PHONE once the send button has disabled
        // itself.
        type(activity, R.id.verification_code_et, waitForCode(activity, NEW_PHONE));
        activity.findViewById(R.id.save_btn).performClick();
        waitUntil(activity::isFinishing);
        // Saving updates both the backend driver's phone and the phone stored in AppPrefs.
        assertEquals(NEW_PHONE, driver().phone);
        assertEquals(NEW_PHONE, AppPrefs.getPhoneNum(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void resetPasswordThenLogInWithIt() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_mode_btn).performClick();
        type(login, R.id.login_phone_et, "13919310001");
        login.findViewById(R.id.forget_password_btn).performClick();
        // The intent the login screen tried to start is used to build the reset screen, so
        // whatever extras it carries arrive as a real navigation would deliver them.
        Intent intent = shadowOf(login).getNextStartedActivity();

        Activity activity = Robolectric.buildActivity(RetrievePasswordActivity.class, intent).setup().get();
        activity.findViewById(R.id.verification_get_btn).performClick();
        type(activity, R.id.verification_code_et, waitForCode(activity, "13919310001"));
        type(activity, R.id.password_et, "short");
        activity.findViewById(R.id.save_btn).performClick();
        // The toast is checked right after the click, with no wait, so the 8-16 character
        // letter-and-digit rule runs before any request is sent.
        assertEquals("密码需为8-16位，包含字母和数字", ShadowToast.getTextOfLatestToast());
        // gansu2025 has nine characters mixing letters and digits, so it passes.
        type(activity, R.id.password_et, "gansu2025");
        activity.findViewById(R.id.save_btn).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.service_term_chk)).setChecked(true);
        // The login activity built at the start is still alive; with the terms box ticked, the new
        // password logs in.
        type(login, R.id.password_et, "gansu2025");
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unbindSeededWechatAccount() {
        FragmentActivity activity = Robolectric.buildActivity(AuthAccountBindActivity.class).setup().get();
        // waitForRows waits until one bound row exists; the seeded account shows as bound.
        View row = waitForRows(activity, R.id.auth_account_list_recycler_view, R.id.auth_account_item_tv, 1).get(0);
        assertEquals("兰州车主", text(row, R.id.auth_account_item_tv));
        assertEquals("已绑定", text(row, R.id.auth_account_bind_state_tv));

        row.performClick();
        // Idling lets the dialog opened by the click appear before latestDialog reads it.
        shadowOf(getMainLooper()).idle();
        latestDialog(activity).requireView().findViewById(R.id.positive_btn).performClick();
        // waitForRows is called again inside the poll, because the list may bind a new row view
        // after the unbind.
        waitUntil(() -> "未绑定".equals(text(waitForRows(activity, R.id.auth_account_list_recycler_view,
                R.id.auth_account_item_tv, 1).get(0), R.id.auth_account_bind_state_tv)));
        assertTrue(backend.state().list("authAccounts").isEmpty());
    }

    @Test
    public void debugScreenSavesServerUrlAndRefusesEmptyDealerId() {
        Activity activity = Robolectric.buildActivity(DebugSettingActivity.class).setup().get();
        // The debug screen starts with the server URL that the rule points the app at.
        assertEquals(backend.url(), text(activity, R.id.msp_url_et));
        type(activity, R.id.msp_url_et, "http://127.0.0.1:9/api");
        type(activity, R.id.dealer_id_et, "");
        shadowOf(activity).clickMenuItem(R.id.save);
        assertEquals("运营商ID不能为空", ShadowToast.getTextOfLatestToast());
        // A refused save leaves the stored URL as it was.
        assertEquals(backend.url(), SPUtils.get(activity, "DEBUG_MSP_URL", ""));
        // Twenty nines exceed Long.MAX_VALUE, 9223372036854775807, and this id is refused, with
        // the token still kept.
        type(activity, R.id.dealer_id_et, "99999999999999999999");
        shadowOf(activity).clickMenuItem(R.id.save);
        assertEquals("运营商ID无效", ShadowToast.getTextOfLatestToast());
        assertEquals(backend.url(), SPUtils.get(activity, "DEBUG_MSP_URL", ""));
        assertFalse(AppPrefs.getToken(activity).isEmpty());

        type(activity, R.id.dealer_id_et, "105");
        shadowOf(activity).clickMenuItem(R.id.save);
        assertEquals("设置已保存，请重新登录并重启应用", ShadowToast.getTextOfLatestToast());
        // The saved URL gains a trailing slash.
        assertEquals("http://127.0.0.1:9/api/", SPUtils.get(activity, "DEBUG_MSP_URL", ""));
        // 105 is now stored under driverDealerId; the 104L default is only returned if the key
        // were missing.
        assertEquals(105L, SPUtils.get(activity, "driverDealerId", 104L));
        // This save also clears the token, matching the toast's request to log in again.
        assertEquals("", AppPrefs.getToken(activity));
    }

    @Test
    public void uiConfigCustomTypeSavesCheckedFeatures() {
        FragmentActivity activity = Robolectric.buildActivity(UIConfigActivity.class).setup().get();
        activity.findViewById(R.id.custom_type_radio_btn).performClick();
        // Choosing the custom type reveals the per-feature checkboxes.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.custom_list_layout).getVisibility());
        activity.findViewById(R.id.bag_chk).performClick();
        activity.findViewById(R.id.finish_config_btn).performClick();
        shadowOf(getMainLooper()).idle();
        // The custom type is stored as 5, with only the bag feature switched on.
        assertEquals(5, SPUtils.get(activity, "UI_CONFIG_TYPE", 1));
        assertTrue(CouponUtils.isBagEnabled());
        assertFalse(CouponUtils.isCouponEnabled());
        assertFalse(CouponUtils.isAutoDeductionEnabled());
        latestDialog(activity);
    }

    // ---- helpers

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The code the replacement sent to phone, once the screen's countdown runs. */
    private String waitForCode(Activity activity, String phone) {
        // A disabled send button marks the moment the countdown started.
        waitUntil(() -> !activity.findViewById(R.id.verification_get_btn).isEnabled());
        // The code comes from the backend's state for this phone, not from anything shown on
        // screen.
        return backend.state().verifyCodes.get(phone);
    }

    private ParkState.Driver driver() {
        // 10001 is the seeded driver the session is logged in as.
        return backend.state().driverById(10001);
    }
}
