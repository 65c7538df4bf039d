/*
 * Drives the app's vehicle screens under Robolectric against a logged-in test Backend that is
 * seeded with two plates, 201 (甘A12345) and 202 (甘AD67890). Each test builds an activity and
 * clicks its views, then checks two things: what the screen shows, and what the backend stored in
 * its JSON lists, read through plates() and plate(). Server-side effects are awaited with
 * waitUntil. Checks made on the device are asserted right after the click. Reads of the backend
 * state, and edits to the seed, synchronize on that state object.
 */
package com.hikvision.park.user.vehicle;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.hikvision.park.testing.Screens.latestDialog;
import static com.hikvision.park.testing.Screens.text;
import static com.hikvision.park.testing.Screens.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.testing.Screens;
import com.hikvision.park.user.vehicle.binding.PlateBindingActivity;
import com.hikvision.park.user.vehicle.deduction.open.list.DeductionOpenListActivity;
import com.hikvision.park.user.vehicle.detail.VehicleDetailActivity;
import com.hikvision.park.user.vehicle.list.PlateListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatesTest {

    /**
     * A fresh logged-in Backend for every test. Tests that need a different seed change its state
     * before building the activity, so the screen's first request already sees the change.
     */
    @Rule
    public Backend backend = Backend.loggedIn();

    @Test
    public void listPlatesThenSetDefault() {
        Activity activity = Robolectric.buildActivity(PlateListActivity.class).setup().get();
        List<View> rows = waitForRows(activity, 2);
        // List rows insert a dot after the two-character prefix: the stored 甘AD67890 is shown as
        // 甘A·D67890.
        assertEquals("甘A·12345", plateText(rows.get(0)));
        assertEquals("甘A·D67890", plateText(rows.get(1)));

        // Row 1 is plate 202. Setting it as default must also clear plate 201. The effect is
        // checked first in backend state, then through the toast and the checkbox's new label.
        rows.get(1).findViewById(R.id.default_set_chk_tv).performClick();
        // plate() is called inside the lambda so that every poll reads the current backend list
        // rather than a stale snapshot.
        waitUntil(() -> plate(202).get("isDefault").getAsInt() == 1);
        waitUntil(() -> "默认车牌设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, plate(201).get("isDefault").getAsInt());
        assertEquals("默认车牌", text(rows.get(1), R.id.default_set_chk_tv));
    }

    @Test
    public void addPlateFromListFooter() {
        Activity activity = Robolectric.buildActivity(PlateListActivity.class).setup().get();
        waitForRows(activity, 2);
        ((View) activity.findViewById(R.id.max_add_count_tip_tv).getParent()).performClick();
        // The footer's click opens the plate form inside the same activity. The test therefore
        // waits for the form's field to appear there instead of looking for a started activity.
        waitUntil(() -> activity.findViewById(R.id.plate_num_et) != null);

        ((EditText) activity.findViewById(R.id.plate_num_et)).setText("甘A88888");
        activity.findViewById(R.id.save_btn).performClick();
        // After saving, the list shows a third row, and the new plate comes last (index 2). It is
        // displayed with the dot but stored without it.
        List<View> rows = waitForRows(activity, 3);
        assertEquals("甘A·88888", plateText(rows.get(2)));
        assertEquals("甘A88888", plates().get(2).get("plateNo").getAsString());
    }

    @Test
    public void plateBindingRefusesEmptyMalformedAndDuplicatePlates() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_first_login", true);
        // The binding screen reads its options from a Bundle nested under the "bundle" extra. With
        // is_first_login true, the skip button must be visible.
        Intent intent = new Intent().putExtra("bundle", bundle);
        Activity activity = Robolectric.buildActivity(PlateBindingActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.skip_btn).getVisibility());
        EditText field = activity.findViewById(R.id.plate_num_et);

        // Empty and malformed input are asserted straight after the click, with no wait, so they
        // are rejected on the device. The duplicate needs waitUntil because only the backend knows
        // that 甘A12345 is already plate 201.
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        field.setText("甘A12");
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals("车牌号格式不正确", ShadowToast.getTextOfLatestToast());
        field.setText("甘A12345");
        activity.findViewById(R.id.save_btn).performClick();
        waitUntil(() -> "该车牌已添加".equals(ShadowToast.getTextOfLatestToast()));
        // The refused duplicate leaves the backend with its two seeded plates.
        assertEquals(2, plates().size());
    }

    @Test
    public void deletePlateAfterLongPressAndConfirm() {
        FragmentActivity activity = Robolectric.buildActivity(PlateListActivity.class).setup().get();
        List<View> rows = waitForRows(activity, 2);
        // performLongClick returns true only when a listener handled it. Idling the main looper
        // lets the confirm dialog be shown before latestDialog looks it up.
        assertTrue(rows.get(1).performLongClick());
        shadowOf(getMainLooper()).idle();
        latestDialog(activity).requireView().findViewById(R.id.positive_btn).performClick();

        // Row 1 (plate 202) is deleted, so only plate 201 must remain.
        waitForRows(activity, 1);
        assertEquals(1, plates().size());
        assertEquals(201, plates().get(0).get("plateId").getAsInt());
        assertEquals("车辆已删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openPlateDetailAndSwitchBalanceDeduction() {
        Activity list = Robolectric.buildActivity(PlateListActivity.class).setup().get();
        waitForRows(list, 2).get(0).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        // Tapping row 0 starts the detail screen with plate_id 201 as a long extra. That same
        // intent is then used to build the detail activity.
        assertEquals(201L, detailIntent.getLongExtra("plate_id", 0));

        Activity activity = Robolectric.buildActivity(VehicleDetailActivity.class, detailIntent).setup().get();
        View layout = activity.findViewById(R.id.balance_auto_deduction_layout);
        // The deduction layout stays hidden until the plate's details have loaded.
        waitUntil(() -> layout.getVisibility() == View.VISIBLE);
        View chk = activity.findViewById(R.id.balance_deduction_chk_img);
        // The checkbox keeps its state as an Integer tag, 0 for off and 1 for on. The lambda
        // compares with Integer.valueOf(1).equals because getTag returns an Object.
        assertEquals(0, chk.getTag());
        chk.performClick();
        waitUntil(() -> Integer.valueOf(1).equals(chk.getTag()));
        assertEquals(1, plate(201).get("balanceDeductionState").getAsInt());
    }

    @Test
    public void enablingDeductionWithEmptyBalanceShowsServerReason() {
        // The first driver's balance is set to zero before launch, so the backend refuses to
        // enable deduction. Both the tag and the stored balanceDeductionState must stay 0.
        backend.state().getDrivers().get(0).balance = 0;
        Intent intent = new Intent().putExtra("plate_id", 201L);
        Activity activity = Robolectric.buildActivity(VehicleDetailActivity.class, intent).setup().get();
        waitUntil(() -> activity.findViewById(R.id.balance_auto_deduction_layout).getVisibility() == View.VISIBLE);
        View chk = activity.findViewById(R.id.balance_deduction_chk_img);
        chk.performClick();
        waitUntil(() -> "账户余额不足，请充值后再开启".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, chk.getTag());
        assertEquals(0, plate(201).get("balanceDeductionState").getAsInt());
    }

    @Test
    public void alipayWithholdingListShowsEachPlateState() {
        // With open_type 2, the screen shows the Alipay withholding list. Row 0 (plate 201) is not
        // yet opened, and row 1 is opened in the seed. Here plates are shown without the dot.
        Intent intent = new Intent().putExtra("open_type", 2);
        Activity activity = Robolectric.buildActivity(DeductionOpenListActivity.class, intent).setup().get();
        List<View> rows = waitForRows(activity, 2);
        assertEquals("甘A12345", text(rows.get(0), R.id.plate_num_tv));
        assertEquals("去开通", text(rows.get(0), R.id.open_state_tv));
        assertEquals("已开通", text(rows.get(1), R.id.open_state_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_vehicle_layout).getVisibility());

        // Robolectric's package manager has no Alipay app installed, so the tap ends in the
        // install toast.
        rows.get(0).findViewById(R.id.open_state_tv).performClick();
        assertEquals("未安装支付宝，请安装后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withholdingNotYetOpenableShowsItsExplanation() {
        // This adds a withholding record for plate 201 with supportOpen 0 under the state's lock.
        // Tapping the row must then show that record's openExplain text in a dialog.
        synchronized (backend.state()) {
            backend.state().list("plateWithholds").add(JsonParser.parseString(
                    "{\"plateId\":201,\"etcType\":2,\"status\":0,\"supportOpen\":0,\"openExplain\":\"该车辆暂不支持开通\"}"));
        }
        Intent intent = new Intent().putExtra("open_type", 2);
        FragmentActivity activity = Robolectric.buildActivity(DeductionOpenListActivity.class, intent).setup().get();
        waitForRows(activity, 2).get(0).findViewById(R.id.open_state_tv).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("该车辆暂不支持开通", text(latestDialog(activity).requireView(), R.id.content_tv));
    }

    @Test
    public void chooseModeReturnsTappedBagablePlate() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("choose_mode", true);
        // busi_type 1 together with park_id 101 makes the list judge, for each plate, whether it
        // can be chosen for that park.
        bundle.putInt("busi_type", 1);
        bundle.putLong("park_id", 101);
        Intent intent = new Intent().putExtra("bundle", bundle);
        Activity activity = Robolectric.buildActivity(PlateListActivity.class, intent).setup().get();
        List<View> rows = waitForRows(activity, 2);
        // 甘A12345 already holds a bag at park 101 in the seed
        assertEquals(0.5f, rows.get(0).getAlpha(), 0f);
        assertEquals("该车辆在此停车场已有包期", text(rows.get(0), R.id.explain_tv));
        rows.get(0).performClick();
        assertFalse(activity.isFinishing());

        rows.get(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("甘AD67890", ((PlateInfo) result.getSerializableExtra("plate_info")).getPlateNo());
        // getBooleanExtra defaults to true here, so the assertion passes only if the screen
        // explicitly put is_multiple false.
        assertFalse(result.getBooleanExtra("is_multiple", true));
    }

    @Test
    public void wechatWithholdingNeedsWechatInstalled() {
        // With open_type 3, the screen takes the WeChat path, and open_id is passed alongside.
        // With no WeChat app installed, the tap ends in a toast.
        Intent intent = new Intent().putExtra("open_type", 3).putExtra("open_id", "wx-open-10001");
        Activity activity = Robolectric.buildActivity(DeductionOpenListActivity.class, intent).setup().get();
        waitForRows(activity, 2).get(0).findViewById(R.id.open_state_tv).performClick();
        assertEquals("未安装微信，请安装后再试", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    private List<JsonObject> plates() {
        // Takes a snapshot of the plates list while holding the state's monitor, so each call
        // reads the backend's current contents.
        List<JsonObject> plates = new ArrayList<>();
        synchronized (backend.state()) {
            for (JsonElement element : backend.state().list("plates")) {
                plates.add(element.getAsJsonObject());
            }
        }
        return plates;
    }

    private JsonObject plate(long plateId) {
        for (JsonObject plate : plates()) {
            if (plate.get("plateId").getAsLong() == plateId) {
                return plate;
            }
        }
        // A missing id fails the test with that id in the message, instead of a
        // NullPointerException at the caller.
        throw new AssertionError("no plate " + plateId);
    }

    /** The list's plate rows (those with a plate number view), once there are count of them. */
    private static List<View> waitForRows(Activity activity, int count) {
        return Screens.waitForRows(activity, R.id.plate_list_recycler_view, R.id.plate_num_tv, count);
    }

    private static String plateText(View row) {
        return text(row, R.id.plate_num_tv);
    }
}
