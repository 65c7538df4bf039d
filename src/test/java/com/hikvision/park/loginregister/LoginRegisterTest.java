/*
 * Drives the login and registration screens against the in-process backend, covering SMS code
 * login, password login with its captcha fallback, registration, phone validation and WeChat
 * login. Each test types into the real views, taps buttons, then polls until the activity finishes
 * or a toast appears, and checks the result both in the app's stored preferences and in the
 * backend state. Codes and captchas are read straight from the backend state instead of from a
 * message, and loggedInDriver links the stored token back to a backend driver. PHONE is a driver
 * the backend already knows, with password park2024; NEW_PHONE is unknown until a test registers
 * it.
 */
package com.hikvision.park.loginregister;

import static com.hikvision.park.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.hikvision.park.R;
import com.hikvision.park.common.util.AppPrefs;
import com.hikvision.park.loginregister.login.LoginActivity;
import com.hikvision.park.loginregister.register.RegisterActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.user.vehicle.binding.PlateBindingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import parkserver.ParkState;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

    private static final String PHONE = "13919310001";
    private static final String NEW_PHONE = "13800000002";
    /** The certificate WeChat is signed with, as the WeChat SDK checks it. */
    private static final String WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302"
            + "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355"
            + "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564"
            + "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f"
            + "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17"
            + "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f"
            + "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f"
            + "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047"
            + "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504"
            + "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13"
            + "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859"
            + "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355"
            + "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c"
            + "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad"
            + "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e"
            + "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * A fresh backend per test, so drivers, codes and captchas created in one test stay out of the
     * next.
     */
    @Rule
    public Backend backend = new Backend();

    @Test
    public void smsCodeLoginStoresTokenAndUser() {
        // openLogin already ticks the service terms box, which the login button needs.
        Activity activity = openLogin();
        type(activity, R.id.login_phone_et, PHONE);
        activity.findViewById(R.id.verification_get_btn).performClick();
        // waitForCode returns the code the backend stored for this phone once the send button is
        // disabled.
        String code = waitForCode(activity, PHONE);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.verification_code_et, code);
        activity.findViewById(R.id.login_btn).performClick();
        // The login screen finishes itself on success, which is the signal to check stored data.
        waitUntil(activity::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The stored token must belong to PHONE's driver on the backend.
        assertEquals(PHONE, loggedInDriver().phone);
        // Nickname and phone are also saved locally from the login response.
        assertEquals("兰州车主", AppPrefs.getNickname(RuntimeEnvironment.getApplication()));
        assertEquals(PHONE, AppPrefs.getPhoneNum(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void smsCodeLoginOfUnknownPhoneRegistersAndOpensPlateBinding() {
        // SMS login of a number the backend does not know creates the driver and goes on to plate
        // binding.
        Activity activity = openLogin();
        type(activity, R.id.login_phone_et, NEW_PHONE);
        activity.findViewById(R.id.verification_get_btn).performClick();
        type(activity, R.id.verification_code_et, waitForCode(activity, NEW_PHONE));
        activity.findViewById(R.id.login_btn).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(PlateBindingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(NEW_PHONE, loggedInDriver().phone);
    }

    @Test
    public void passwordLogin() {
        // openPasswordLogin switches to password mode and types PHONE.
        Activity activity = openPasswordLogin();
        type(activity, R.id.password_et, "park2024");
        activity.findViewById(R.id.login_btn).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(PHONE, loggedInDriver().phone);
    }

    @Test
    public void wrongPasswordShowsServerMessageThenNeedsCaptcha() {
        Activity activity = openPasswordLogin();
        // A wrong password both toasts the server's message and reveals the captcha row.
        type(activity, R.id.password_et, "wrong2024");
        activity.findViewById(R.id.login_btn).performClick();
        View captchaLayout = activity.findViewById(R.id.captcha_layout);
        waitUntil(() -> captchaLayout.getVisibility() == View.VISIBLE);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // The captcha image is decoded into a bitmap on the image view; its width is checked to
        // prove a real image arrived.
        BitmapDrawable captcha = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.captcha_iv)).getDrawable();
        assertEquals(70, captcha.getBitmap().getWidth());

        // the right password alone is refused now
        type(activity, R.id.password_et, "park2024");
        activity.findViewById(R.id.login_btn).performClick();
        waitUntil(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Waits until the backend holds exactly one captcha, so the one read below is the one on
        // screen.
        waitUntil(() -> backend.state().captchas.size() == 1);

        // The captcha answer is taken from the backend state, then the login succeeds.
        type(activity, R.id.captcha_et, backend.state().captchas.values().iterator().next().randomCode);
        activity.findViewById(R.id.login_btn).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(PHONE, loggedInDriver().phone);
    }

    @Test
    public void registerNewPhoneThenPlateBinding() {
        // Registration opens directly; nothing is ticked yet.
        Activity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.register_account_et, NEW_PHONE);
        // The field formats the number as it is typed, in groups of 3, 4 and 4 digits.
        assertEquals("138 0000 0002", ((EditText) activity.findViewById(R.id.register_account_et)).getText().toString());
        type(activity, R.id.password_et, "lanzhou88");
        activity.findViewById(R.id.verification_get_btn).performClick();
        type(activity, R.id.verification_code_et, waitForCode(activity, NEW_PHONE));
        ((CheckBox) activity.findViewById(R.id.service_term_chk)).setChecked(true);
        assertTrue(activity.findViewById(R.id.login_register_btn).isEnabled());

        activity.findViewById(R.id.login_register_btn).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("注册成功，已登录", ShadowToast.getTextOfLatestToast());
        Intent binding = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlateBindingActivity.class.getName(), binding.getComponent().getClassName());
        // The binding screen is told through a nested bundle that this is the first login.
        assertTrue(binding.getBundleExtra("bundle").getBoolean("is_first_login"));
        ParkState.Driver driver = loggedInDriver();
        assertEquals(NEW_PHONE, driver.phone);
        // The backend keeps only the SHA-256 hex of the password followed by the driver's salt.
        assertEquals(ParkState.sha256Hex("lanzhou88" + driver.salt), driver.passwordKey);
    }

    @Test
    public void emptyOrMalformedPhoneIsRefusedBeforeAnyRequest() {
        Activity activity = openLogin();
        // With an empty phone field the code request is refused on the spot.
        activity.findViewById(R.id.verification_get_btn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Clears the toast so the next assertion can only see a new one.
        ShadowToast.reset();
        // Seven digits is too short, so login is refused too even with a code typed.
        type(activity, R.id.login_phone_et, "1391931");
        type(activity, R.id.verification_code_et, "123456");
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // No code was stored, proving neither tap reached the backend.
        assertTrue(backend.state().verifyCodes.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wechatLoginNeedsWechatInstalled() {
        Activity activity = openLogin();
        // With no WeChat package installed the screen only toasts.
        activity.findViewById(R.id.wechat_login_btn).performClick();
        assertEquals("未安装微信，请安装后再试", ShadowToast.getTextOfLatestToast());
    }

    /** On a device with WeChat: the first WeChat login binds a phone, the next logs straight in. */
    @Test
    public void wechatLoginBindsPhoneOnceThenLogsStraightIn() {
        // installWechat makes the WeChat SDK see WeChat as present and signed as it expects.
        installWechat();
        // ANDROID_ID is fixed so the auth id the backend stores can be checked below.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c0d");
        Activity activity = openLogin();
        activity.findViewById(R.id.wechat_login_btn).performClick();
        // A WeChat account with no bound phone makes the screen ask for one.
        waitUntil(() -> "首次使用微信登录，请绑定手机号".equals(ShadowToast.getTextOfLatestToast()));
        type(activity, R.id.login_phone_et, NEW_PHONE);
        activity.findViewById(R.id.verification_get_btn).performClick();
        type(activity, R.id.verification_code_et, waitForCode(activity, NEW_PHONE));
        activity.findViewById(R.id.login_btn).performClick();
        waitUntil(activity::isFinishing);
        ParkState.Driver driver = loggedInDriver();
        assertEquals(NEW_PHONE, driver.phone);
        // Index 1 because one auth account already exists before this test; the new one holds the
        // fixed device id with a wx- prefix.
        JsonObject account = backend.state().list("authAccounts").get(1).getAsJsonObject();
        assertEquals("wx-5f2a9c0d", account.get("authId").getAsString());
        assertEquals(driver.driverId, account.get("driverId").getAsLong());

        // Clearing the token logs out locally while the WeChat binding stays on the backend.
        AppPrefs.setToken(activity, null);
        Activity again = openLogin();
        again.findViewById(R.id.wechat_login_btn).performClick();
        // The second WeChat login needs no phone and finishes straight away.
        waitUntil(again::isFinishing);
        assertEquals(NEW_PHONE, loggedInDriver().phone);
    }

    // ---- helpers

    /** WeChat as the WeChat SDK finds it: its package, signed with WeChat's certificate. */
    private static void installWechat() {
        PackageInfo wechat = new PackageInfo();
        // The package name is what the SDK looks up before checking the signature.
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERTIFICATE)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    private static Activity openLogin() {
        // Ticks the service terms box on every login screen, since the login and code buttons need
        // it.
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.service_term_chk)).setChecked(true);
        return activity;
    }

    private static Activity openPasswordLogin() {
        Activity activity = openLogin();
        // Switches the screen to password mode before PHONE is typed.
        activity.findViewById(R.id.login_mode_btn).performClick();
        type(activity, R.id.login_phone_et, PHONE);
        return activity;
    }

    /**
     * setText fires the field's text watchers, so formatting and button state update as if typed.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The code the replacement sent to phone, once the screen's countdown runs. */
    private String waitForCode(Activity activity, String phone) {
        // The send button turns disabled while the countdown runs, which is what the wait keys on.
        waitUntil(() -> !activity.findViewById(R.id.verification_get_btn).isEnabled());
        // Returns null when no code was stored for this phone.
        return backend.state().verifyCodes.get(phone);
    }

    /** The driver whose token the app stored. */
    private ParkState.Driver loggedInDriver() {
        String token = AppPrefs.getToken(RuntimeEnvironment.getApplication());
        // The token saved in AppPrefs after login must map back to a backend driver, otherwise the
        // assertion fails.
        ParkState.Driver driver = backend.state().driverByToken(token);
        assertNotNull(driver);
        return driver;
    }
}
