package com.hikvision.park.loginregister;

import static com.hikvision.park.testing.Backend.await;
import static com.hikvision.park.testing.Backend.awaitError;
import static com.hikvision.park.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.cloud.api.exception.ApiException;
import com.hikvision.common.util.KeyStoreUtil;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.param.AccountRequest;
import com.hikvision.park.common.api.bean.param.NickNameRequest;
import com.hikvision.park.common.network.ParkApi;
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

    @Rule
    public Backend backend = new Backend();

    @Test
    public void smsCodeLoginStoresTokenAndUser() {
        Activity activity = openLogin();
        type(activity, R.id.login_phone_et, PHONE);
        activity.findViewById(R.id.verification_get_btn).performClick();
        String code = waitForCode(activity, PHONE);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.verification_code_et, code);
        activity.findViewById(R.id.login_btn).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(PHONE, loggedInDriver().phone);
        assertEquals("兰州车主", AppPrefs.getNickname(RuntimeEnvironment.getApplication()));
        assertEquals(PHONE, AppPrefs.getPhoneNum(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void smsCodeLoginOfUnknownPhoneRegistersAndOpensPlateBinding() {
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
        Activity activity = openPasswordLogin();
        type(activity, R.id.password_et, "park2024");
        activity.findViewById(R.id.login_btn).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(PHONE, loggedInDriver().phone);
    }

    @Test
    public void wrongPasswordShowsServerMessageThenNeedsCaptcha() {
        Activity activity = openPasswordLogin();
        type(activity, R.id.password_et, "wrong2024");
        activity.findViewById(R.id.login_btn).performClick();
        View captchaLayout = activity.findViewById(R.id.captcha_layout);
        waitUntil(() -> captchaLayout.getVisibility() == View.VISIBLE);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        BitmapDrawable captcha = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.captcha_iv)).getDrawable();
        assertEquals(70, captcha.getBitmap().getWidth());

        // the right password alone is refused now
        type(activity, R.id.password_et, "park2024");
        activity.findViewById(R.id.login_btn).performClick();
        waitUntil(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> backend.state().captchas.size() == 1);

        type(activity, R.id.captcha_et, backend.state().captchas.values().iterator().next().randomCode);
        activity.findViewById(R.id.login_btn).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(PHONE, loggedInDriver().phone);
    }

    @Test
    public void registerNewPhoneThenPlateBinding() {
        Activity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.register_account_et, NEW_PHONE);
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
        assertTrue(binding.getBundleExtra("bundle").getBoolean("is_first_login"));
        ParkState.Driver driver = loggedInDriver();
        assertEquals(NEW_PHONE, driver.phone);
        assertEquals(ParkState.sha256Hex("lanzhou88" + driver.salt), driver.passwordKey);
    }

    @Test
    public void emptyOrMalformedPhoneIsRefusedBeforeAnyRequest() {
        Activity activity = openLogin();
        activity.findViewById(R.id.verification_get_btn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        type(activity, R.id.login_phone_et, "1391931");
        type(activity, R.id.verification_code_et, "123456");
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.state().verifyCodes.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wechatLoginNeedsWechatInstalled() {
        Activity activity = openLogin();
        activity.findViewById(R.id.wechat_login_btn).performClick();
        assertEquals("未安装微信，请安装后再试", ShadowToast.getTextOfLatestToast());
    }

    /** What the screen does after WeChat authorization: 209 → bind a phone → logged in. */
    @Test
    public void firstThirdPartyLoginBindsPhone() {
        NickNameRequest auth = new NickNameRequest();
        auth.setAuthType(1);
        auth.setAuthId("wx-new-uid");
        ParkApi api = ParkApi.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("209", ((ApiException) awaitError(api.loginByAuth(auth))).getErrorCode());

        AccountRequest codeRequest = new AccountRequest();
        codeRequest.setPhone(NEW_PHONE);
        await(api.registerAccount(codeRequest));
        NickNameRequest bind = new NickNameRequest();
        bind.setAuthType(1);
        bind.setAuthId("wx-new-uid");
        bind.setPhone(NEW_PHONE);
        bind.setVerifyCode(backend.state().verifyCodes.get(NEW_PHONE));
        assertTrue(await(api.bindPhoneOnFirstAuth(bind)).isFirstLogin());
        assertEquals(NEW_PHONE, await(api.loginByAuth(auth)).getPhone());
    }

    // ---- helpers

    private static Activity openLogin() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.service_term_chk)).setChecked(true);
        return activity;
    }

    private static Activity openPasswordLogin() {
        Activity activity = openLogin();
        activity.findViewById(R.id.login_mode_btn).performClick();
        type(activity, R.id.login_phone_et, PHONE);
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The code the replacement sent to phone, once the screen's countdown runs. */
    private String waitForCode(Activity activity, String phone) {
        waitUntil(() -> !activity.findViewById(R.id.verification_get_btn).isEnabled());
        return backend.state().verifyCodes.get(phone);
    }

    /** The driver whose token the app stored. */
    private ParkState.Driver loggedInDriver() {
        String stored = AppPrefs.getToken(RuntimeEnvironment.getApplication());
        String token = KeyStoreUtil.getInstance().decryptString(stored, RuntimeEnvironment.getApplication());
        ParkState.Driver driver = backend.state().driverByToken(token);
        assertNotNull(driver);
        return driver;
    }
}
