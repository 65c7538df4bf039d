/*
 * Exercises the wallet screens for a logged-in driver whose balance is 5000 cents, shown as 50.00
 * yuan. The recharge screen cannot complete a WeChat payment. The withdrawal screen checks the
 * amount itself, then needs an SMS code before the backend lowers the balance. openWithdrawal
 * builds that screen and waits for its amounts; apply and confirm only fill a field and press its
 * button, so each caller waits for or asserts the outcome.
 */
package com.hikvision.park.recharge;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.hikvision.park.testing.Screens.text;
import static com.hikvision.park.testing.Screens.waitUntil;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hikvision.park.R;
import com.hikvision.park.recharge.withdrawal.WithdrawalActivity;
import com.hikvision.park.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Rule
    public Backend backend = Backend.loggedIn();

    /**
     * Package 1 is 100.00 yuan, so the order added to payOrders is 10000 cents. Without WeChat it
     * stays in orderState 2 and the balance stays at 5000.
     */
    @Test
    public void rechargePackagesShowAndWechatRechargeStaysUnpaid() {
        Activity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        RadioGroup packages = activity.findViewById(R.id.recharge_package_rg);
        waitUntil(() -> packages.getChildCount() == 3);
        assertEquals("50.00元", text(activity, R.id.balance_tv));
        assertEquals("100.00元", text(packages.getChildAt(1), packages.getChildAt(1).getId()));

        // Pressing recharge with no package picked only shows a toast.
        activity.findViewById(R.id.recharge_btn).performClick();
        waitUntil(() -> "请选择充值金额".equals(ShadowToast.getTextOfLatestToast()));
        packages.getChildAt(1).performClick();
        activity.findViewById(R.id.recharge_btn).performClick();
        waitUntil(() -> "未安装微信，请安装后再试".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray orders = backend.state().list("payOrders");
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("recharge", order.get("kind").getAsString());
        assertEquals(10000, order.get("amount").getAsInt());
        assertEquals(2, order.get("orderState").getAsInt());
        assertEquals(5000, backend.state().getDrivers().get(0).balance);

        activity.findViewById(R.id.withdrawal_btn).performClick();
        assertEquals(WithdrawalActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawalOfValidAmountWithSmsCodeLowersBalance() {
        Activity activity = openWithdrawal();
        apply(activity, "20");
        waitUntil(() -> activity.findViewById(R.id.verify_code_layout).getVisibility() == View.VISIBLE);
        assertEquals("验证码将发送至13919310001", text(activity, R.id.verify_code_phone_tv));
        activity.findViewById(R.id.send_verify_code_btn).performClick();
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.findViewById(R.id.send_verify_code_btn).isEnabled());
        // The backend keeps issued codes by phone number, so the test reads the code that was just
        // sent.
        String code = backend.state().verifyCodes.get("13919310001");

        // Enters a code that always differs from the real one: "111111" if the real code is
        // "000000", otherwise "000000". The refusal must leave the balance at 5000.
        confirm(activity, "000000".equals(code) ? "111111" : "000000");
        waitUntil(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5000, backend.state().getDrivers().get(0).balance);
        confirm(activity, code);
        waitUntil(activity::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // 20 yuan is 2000 cents, so 5000 − 2000 = 3000, and the withdrawal record holds 2000.
        assertEquals(3000, backend.state().getDrivers().get(0).balance);
        assertEquals(2000, backend.state().list("withdrawals").get(0).getAsJsonObject().get("amount").getAsInt());
    }

    /**
     * Each refusal is asserted right after the click, without waiting, because the screen rejects
     * the amount itself. 60 is over the 50.00 available, 0.5 is under the 1.00 minimum, and an
     * empty field asks for an amount. No code field appears and no withdrawal is recorded.
     */
    @Test
    public void amountOutsideLimitsIsRefusedByScreen() {
        Activity activity = openWithdrawal();
        apply(activity, "60");
        assertEquals("超出可提现金额", ShadowToast.getTextOfLatestToast());
        apply(activity, "0.5");
        assertEquals("单笔提现不能低于1.00元", ShadowToast.getTextOfLatestToast());
        apply(activity, "");
        assertEquals("请输入提现金额（元）", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.verify_code_layout).getVisibility());
        assertTrue(backend.state().list("withdrawals").isEmpty());
    }

    private Activity openWithdrawal() {
        Activity activity = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        waitUntil(() -> "50.00元".equals(text(activity, R.id.withdrawable_amount_tv)));
        assertEquals("单笔提现1.00～500.00元", text(activity, R.id.withdrawal_limit_tv));
        return activity;
    }

    private static void apply(Activity activity, String yuan) {
        ((EditText) activity.findViewById(R.id.withdrawal_amount_et)).setText(yuan);
        activity.findViewById(R.id.apply_withdrawal_btn).performClick();
    }

    private static void confirm(Activity activity, String code) {
        ((EditText) activity.findViewById(R.id.verify_code_et)).setText(code);
        activity.findViewById(R.id.confirm_withdrawal_btn).performClick();
    }
}
