/*
 * Drives the parking-bill screens end to end under Robolectric against the Backend rule, then
 * checks both what the screens show and what the backend state holds afterwards. Most tests open a
 * bill detail through openBill and act on it with chooseCoupon, payWith or click. They then take
 * the next started intent with waitForStarted and build that activity by hand, because Robolectric
 * only records started activities and does not launch them. Balances in the backend are in cents:
 * the driver starts at 5000, and paying ¥9.00 from the balance leaves 4100. record, coupon and
 * find read the backend's JSON lists directly, and tests that edit those lists do so while holding
 * the state's monitor.
 */
package com.hikvision.park.park;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.hikvision.park.testing.Screens.latestDialog;
import static com.hikvision.park.testing.Screens.text;
import static com.hikvision.park.testing.Screens.waitForRows;
import static com.hikvision.park.testing.Screens.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cloud.api.request.ApiRequests;
import com.hikvision.park.R;
import com.hikvision.park.customerservice.complain.billcomplain.ParkBillComplainActivity;
import com.hikvision.park.customerservice.feedback.detail.FeedBackDetailActivity;
import com.hikvision.park.park.arrears.ArrearsActivity;
import com.hikvision.park.park.checkorder.BillOrderCheckActivity;
import com.hikvision.park.park.choosecoupon.CouponChooseListActivity;
import com.hikvision.park.park.payrecord.PayRecordActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.user.park.pay.ParkingPayListActivity;
import com.hikvision.park.user.park.record.ParkingPayRecordListActivity;
import com.hikvision.park.user.vehicle.binding.PlateBindingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillsTest {

    /**
     * Unique ids of two unpaid bills in the backend's starting data. ARREARS_102 totals ¥4.00 and
     * is opened with park id 102. ARREARS_106 totals ¥5.00 and is opened with park id 101.
     */
    private static final String ARREARS_102 = "R20240605183022102";
    private static final String ARREARS_106 = "R20240602190500106";

    /**
     * JUnit creates a new test instance for each test method, so every test gets its own Backend
     * instance with a logged-in driver.
     */
    @Rule
    public Backend backend = Backend.loggedIn();

    /**
     * The first tab lists the running parking and the second lists the two arrears. Checking all
     * of them sums 4.00 + 5.00 = 9.00. Paying both from the balance takes 900 off 5000, leaving
     * 4100, and marks both records with payState 1.
     */
    @Test
    public void unpaidListShowsParkingAndArrearsThenBatchPaysTwo() {
        FragmentActivity list = Robolectric.buildActivity(ParkingPayListActivity.class).setup().get();
        View parking = waitForRows(list, R.id.bill_list_rv, R.id.park_name_tv, 1).get(0);
        assertEquals("兰州西站北广场停车场", text(parking, R.id.park_name_tv));
        assertEquals("停车中", text(parking, R.id.park_state_tv));

        click(((com.google.android.material.tabs.TabLayout) list.findViewById(R.id.tabs)).getTabAt(1).view);
        List<View> arrears = waitForRows(list, R.id.arrears_list_rv, R.id.park_name_tv, 2);
        assertEquals("欠费 ¥4.00", text(arrears.get(0), R.id.fee_tv));
        assertEquals("欠费 ¥5.00", text(arrears.get(1), R.id.fee_tv));
        // With nothing checked, batch pay only shows a toast, so the toast is asserted right after
        // the click.
        click(list.findViewById(R.id.batch_pay_btn));
        assertEquals("请勾选要支付的账单", ShadowToast.getTextOfLatestToast());
        click(list.findViewById(R.id.check_all_layout));
        assertEquals("已选2笔", text(list, R.id.bill_count_tv));
        assertEquals("合计：¥9.00", text(list, R.id.pay_amount_tv));
        assertEquals("合并支付", text(list, R.id.batch_pay_btn));

        // Batch pay goes through two dialogs: a method picker that confirm_btn closes, then a pay
        // dialog whose pay_btn sends the payment. Each dialog is awaited because it appears only
        // after the main looper runs.
        click(list.findViewById(R.id.batch_pay_btn));
        waitUntil(() -> dialogShows(list, R.id.balance_rb));
        latestDialog(list).getView().findViewById(R.id.balance_rb).performClick();
        latestDialog(list).getView().findViewById(R.id.confirm_btn).performClick();
        waitUntil(() -> dialogShows(list, R.id.pay_btn));
        latestDialog(list).getView().findViewById(R.id.pay_btn).performClick();
        Intent check = waitForStarted(list);
        // The check screen is started with is_batch_pay set in its "bundle" extra. It is built
        // from that same intent and shows the ¥9.00 total once it reports success.
        assertTrue(check.getBundleExtra("bundle").getBoolean("is_batch_pay"));
        assertEquals(4100, backend.state().getDrivers().get(0).balance);
        assertEquals(1, record(ARREARS_102).get("payState").getAsInt());
        assertEquals(1, record(ARREARS_106).get("payState").getAsInt());
        Activity result = Robolectric.buildActivity(BillOrderCheckActivity.class, check).setup().get();
        waitUntil(() -> "缴费成功".equals(text(result, R.id.state_tv)));
        assertEquals("合计：¥9.00", text(result, R.id.bill_info_tv));
    }

    /**
     * The ¥4.00 bill less the ¥3.00 coupon costs ¥1.00, so the balance goes from 5000 to 4900 and
     * the coupon's state becomes 2. Rating the paid parking 4 stars stores grade 4 in the record's
     * evaluation.
     */
    @Test
    public void payBillFromBalanceWithCouponThenRateTheParking() {
        FragmentActivity detail = openBill(ARREARS_102, 102);
        assertEquals("¥4.00", text(detail, R.id.total_fee_tv));
        assertEquals("请选择", text(detail, R.id.coupon_name_tv));
        // the arrears behind the bill: the plate's other unpaid parking
        assertEquals("¥5.00", text(detail, R.id.total_arrears_tv));

        chooseCoupon(detail, 2, "停车3元抵扣券");
        waitUntil(() -> "¥3.00".equals(text(detail, R.id.coupon_discount_tv)));
        assertEquals("停车3元抵扣券", text(detail, R.id.coupon_name_tv));

        payWith(detail, R.id.balance_rb);
        Intent check = waitForStarted(detail);
        assertEquals(4900, backend.state().getDrivers().get(0).balance);
        assertEquals(2, coupon("C2024060004").get("state").getAsInt());
        // The detail screen changes its title once the bill is paid, before the check screen has
        // even been built.
        waitUntil(() -> "缴费详情".equals(detail.getTitle().toString()));

        FragmentActivity result = Robolectric.buildActivity(BillOrderCheckActivity.class, check).setup().get();
        waitUntil(() -> result.findViewById(R.id.rating_bar) != null);
        assertEquals("缴费成功", text(result, R.id.state_tv));
        ((RatingBar) result.findViewById(R.id.rating_bar)).setRating(4);
        assertEquals("满意", text(result, R.id.tv_grade_description));
        ((EditText) result.findViewById(R.id.et_remarks)).setText("车位好找");
        result.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> result.findViewById(R.id.tv_evaluation_submit_success).getVisibility() == View.VISIBLE);
        assertEquals(4, record(ARREARS_102).getAsJsonObject("evaluation").get("grade").getAsInt());
        // The check screen's result carries keep_bill_detail as false. Handing that result back to
        // the detail screen makes the detail screen finish.
        assertFalse(shadowOf(result).getResultIntent().getBooleanExtra("keep_bill_detail", true));
        shadowOf(detail).receiveResult(check, Activity.RESULT_OK, shadowOf(result).getResultIntent());
        assertTrue(detail.isFinishing());

        // the paid bill is in the history now
        Activity history = Robolectric.buildActivity(ParkingPayRecordListActivity.class).setup().get();
        // The history held one paid record before this test; now it holds two, with the new bill
        // first. That bill is listed at its ¥4.00 total, not at the ¥1.00 paid after the coupon.
        List<View> paid = waitForRows(history, R.id.parking_record_list_rv, R.id.park_name_tv, 2);
        assertEquals("西关十字路侧停车位", text(paid.get(0), R.id.park_name_tv));
        assertEquals("¥4.00", text(paid.get(0), R.id.fee_tv));
    }

    /**
     * WeChat is not installed in the test device, so the payment stops at the toast. The record
     * keeps payState 0 and the balance stays at 5000.
     */
    @Test
    public void wechatPaymentLeavesBillUnpaid() {
        FragmentActivity detail = openBill(ARREARS_106, 101);
        payWith(detail, R.id.wxpay_rb);
        waitUntil(() -> "未安装微信，请安装后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, record(ARREARS_106).get("payState").getAsInt());
        assertEquals(5000, backend.state().getDrivers().get(0).balance);
    }

    @Test
    public void changedAmountIsPromptedBeforePaying() {
        FragmentActivity detail = openBill(ARREARS_106, 101);
        assertEquals("¥5.00", text(detail, R.id.total_fee_tv));
        // Moves the bill's exit time later under the state's lock. The backend's fee therefore
        // grows after the screen has already loaded the old ¥5.00.
        synchronized (backend.state()) {
            record(ARREARS_106).addProperty("parkOutTime", "2024/06/02 22:30");
        }
        // Pressing pay now brings up a prompt with the new ¥9.00 fee and duration instead of
        // charging. The screen takes the new total and the balance is left at 5000.
        payWith(detail, R.id.balance_rb);
        waitUntil(() -> dialogShows(detail, R.id.duration_tv));
        assertEquals("¥9.00", text(latestDialog(detail).getView(), R.id.fee_tv));
        assertEquals("3小时25分", text(latestDialog(detail).getView(), R.id.duration_tv));
        assertEquals("¥9.00", text(detail, R.id.total_fee_tv));
        assertEquals(5000, backend.state().getDrivers().get(0).balance);
    }

    /**
     * The one paid record in the history opens its detail with is_from_pay_record set. That detail
     * hides the pay layout and shows ¥7.00 actually paid; tapping the amount lists a single
     * balance payment.
     */
    @Test
    public void paidBillListsItsPaymentsAndHistoryOpensIt() {
        Activity history = Robolectric.buildActivity(ParkingPayRecordListActivity.class).setup().get();
        View row = waitForRows(history, R.id.parking_record_list_rv, R.id.park_name_tv, 1).get(0);
        assertEquals("已完成", text(row, R.id.park_state_tv));
        row.performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        assertTrue(open.getBundleExtra("bundle").getBoolean("is_from_pay_record"));
        FragmentActivity detail = Robolectric.buildActivity(ParkRecordDetailActivity.class, open).setup().get();
        waitUntil(() -> "¥7.00".equals(text(detail, R.id.actual_paid_total_tv)));
        assertEquals(View.GONE, detail.findViewById(R.id.pay_layout).getVisibility());

        click(detail.findViewById(R.id.actual_paid_total_tv));
        Activity payments = Robolectric.buildActivity(PayRecordActivity.class, waitForStarted(detail)).setup().get();
        View payment = waitForRows(payments, R.id.pay_record_list_recycler_view, R.id.pay_time_tv, 1).get(0);
        assertEquals("¥7.00", text(payment, R.id.real_pay_amount_tv));
        assertEquals("余额支付", text(payment, R.id.pay_method_tv));
    }

    @Test
    public void arrearsScreenListsThePlatesOtherUnpaidParkings() {
        // For this screen the extras go straight on the intent, not inside a "bundle" extra. The
        // one row listed is the ¥5.00 parking that ARREARS_102's detail shows as its arrears.
        Intent intent = new Intent().putExtra("unique_id", ARREARS_102).putExtra("park_id", 102L)
                .putExtra("plate_no", "甘A12345");
        Activity arrears = Robolectric.buildActivity(ArrearsActivity.class, intent).setup().get();
        View row = waitForRows(arrears, R.id.parking_record_list_rv, R.id.park_name_tv, 1).get(0);
        assertEquals("东方红广场地下停车场", text(row, R.id.park_name_tv));
        assertEquals("¥5.00", text(row, R.id.fee_tv));
    }

    /**
     * A ¥5.00 coupon on the ¥4.00 bill brings the fee to 0.00 and hides the pay-method choice.
     * After the confirm dialog, the coupon alone settles the bill, so the balance stays at 5000.
     */
    @Test
    public void billCoveredByCouponIsSettledAfterFreePayConfirm() {
        FragmentActivity detail = openBill(ARREARS_102, 102);
        chooseCoupon(detail, 1, "停车5元抵扣券");
        waitUntil(() -> "0.00元".equals(text(detail, R.id.fee_tv)));
        assertEquals(View.GONE, detail.findViewById(R.id.choose_method_pay_layout).getVisibility());
        detail.findViewById(R.id.pay_btn).performClick();
        waitUntil(() -> dialogShows(detail, R.id.positive_btn));
        latestDialog(detail).getView().findViewById(R.id.positive_btn).performClick();
        Intent check = waitForStarted(detail);
        assertEquals(ARREARS_102, check.getBundleExtra("bundle").getString("unique_id"));
        assertEquals(1, record(ARREARS_102).get("payState").getAsInt());
        assertEquals(2, coupon("C2024060001").get("state").getAsInt());
        assertEquals(5000, backend.state().getDrivers().get(0).balance);
    }

    /**
     * While the bill has no complaint, the menu opens the complaint form. Once a complaint is
     * submitted straight through ApiRequests and awaited, the same menu opens the feedback detail
     * instead.
     */
    @Test
    public void complaintMenuOpensTheComplaintOrItsRecord() {
        FragmentActivity detail = openBill(ARREARS_102, 102);
        shadowOf(detail).clickMenuItem(R.id.bill_complain);
        assertEquals(ParkBillComplainActivity.class.getName(), waitForStarted(detail).getComponent().getClassName());
        Backend.await(ApiRequests.submitBillComplain(ARREARS_102, 102, 5, null, null, "重复扣费"));
        shadowOf(detail).clickMenuItem(R.id.bill_complain);
        assertEquals(FeedBackDetailActivity.class.getName(), waitForStarted(detail).getComponent().getClassName());
    }

    /**
     * "R0" matches no record, so the detail screen shows the not-found text and keeps main_layout
     * hidden. openBill cannot be used here because it waits for main_layout to become visible.
     */
    @Test
    public void billThatCannotBeFetchedOffersARefresh() {
        Bundle bundle = new Bundle();
        bundle.putString("unique_id", "R0");
        bundle.putLong("park_id", 102);
        Activity detail = Robolectric.buildActivity(ParkRecordDetailActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        waitUntil(() -> detail.findViewById(R.id.parking_fee_error_tv) != null);
        assertEquals("账单不存在", text(detail, R.id.parking_fee_error_tv));
        assertEquals(View.GONE, detail.findViewById(R.id.main_layout).getVisibility());
    }

    /**
     * Both coupons are made stackable before the chooser loads them. real_pay 400 is ¥4.00, and
     * row 1, the ¥5.00 coupon, already covers it, so also picking row 2, the ¥3.00 coupon, is
     * refused with the toast.
     */
    @Test
    public void stackedCouponsStopOnceTheyCoverTheFee() {
        synchronized (backend.state()) {
            coupon("C2024060001").addProperty("stackable", 1);
            coupon("C2024060004").addProperty("stackable", 1);
        }
        Bundle bundle = new Bundle();
        bundle.putString("unique_id", ARREARS_102);
        bundle.putLong("park_id", 102);
        bundle.putInt("real_pay", 400);
        bundle.putSerializable("coupon_codes", new java.util.ArrayList<String>());
        Activity coupons = Robolectric.buildActivity(CouponChooseListActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        List<View> rows = waitForRows(coupons, R.id.coupon_choose_list_recycler_view, R.id.select_chk, 3);
        rows.get(1).performClick();
        rows.get(2).performClick();
        assertEquals("已选优惠券已抵扣全部停车费", ShadowToast.getTextOfLatestToast());
    }

    /** A bill detail that reports a change reloads the list on the return only, not on every later one. */
    @Test
    public void changedBillReloadsTheListOnceOnReturn() {
        ActivityController<ParkingPayListActivity> controller = Robolectric.buildActivity(ParkingPayListActivity.class).setup();
        FragmentActivity list = controller.get();
        waitForRows(list, R.id.bill_list_rv, R.id.park_name_tv, 1).get(0).performClick();
        Intent detail = waitForStarted(list);
        // Pausing first makes the result arrive between onPause and onResume, the order Android
        // uses when a started activity returns.
        controller.pause();
        shadowOf(list).receiveResult(detail, Activity.RESULT_OK, new Intent());
        controller.resume();
        // The reload shows a loading dialog, and the test waits for it to close. If the second
        // pause and resume reloaded again, a new dialog would be the latest and would be showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        controller.pause().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Recreated (rotation), the restored history is the only one. */
    @Test
    public void recreatedHistoryShowsOneList() {
        ActivityController<ParkingPayRecordListActivity> controller =
                Robolectric.buildActivity(ParkingPayRecordListActivity.class).setup();
        // recreate destroys the activity and rebuilds it from saved state. Idling the main looper
        // lets the restored fragments attach before ui_container's children are counted.
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.ui_container)).getChildCount());
    }

    @Test
    public void driverWithoutVehicleIsAskedToAddOne() {
        synchronized (backend.state()) {
            // With two plates, removing index 1 before index 0 keeps index 0 pointing at the first
            // plate. In the other order the second plate would shift to index 0, and index 1 would
            // no longer exist.
            backend.state().list("plates").remove(1);
            backend.state().list("plates").remove(0);
        }
        Activity list = Robolectric.buildActivity(ParkingPayListActivity.class).setup().get();
        waitUntil(() -> list.findViewById(R.id.empty_tip_tv) != null);
        assertEquals("添加车辆后才能查看停车账单", text(list, R.id.empty_tip_tv));
        // The button under the empty tip leads to plate binding.
        list.findViewById(R.id.btn).performClick();
        assertEquals(PlateBindingActivity.class.getName(), waitForStarted(list).getComponent().getClassName());
    }

    /** Picks coupon row (0: no coupon) in the chooser the coupon row opens and hands the choice back. */
    private static void chooseCoupon(FragmentActivity detail, int row, String name) {
        click(detail.findViewById(R.id.coupon_name_tv));
        Intent choose = waitForStarted(detail);
        // The chooser is built from the intent that the coupon row started. Its confirm button
        // sets the result intent, which is then handed back to the detail screen.
        Activity coupons = Robolectric.buildActivity(CouponChooseListActivity.class, choose).setup().get();
        View coupon = waitForRows(coupons, R.id.coupon_choose_list_recycler_view, R.id.select_chk, 3).get(row);
        assertEquals(name, text(coupon, R.id.coupon_name_tv));
        coupon.performClick();
        coupons.findViewById(R.id.confirm).performClick();
        // a reloaded bill to pay reloads the pay methods too, which checks the first one again
        boolean[] methodsReloaded = {false};
        ((RadioGroup) detail.findViewById(R.id.pay_method_rg)).setOnCheckedChangeListener(
                (group, checkedId) -> methodsReloaded[0] |= checkedId == -1);
        // The listener is attached before the result is delivered. A clearCheck during the reload
        // reports checkedId -1, which sets the flag.
        shadowOf(detail).receiveResult(choose, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        // When a coupon covers the whole fee, the pay methods are hidden rather than reloaded, so
        // a hidden choose_method_pay_layout also ends the wait.
        waitUntil(() -> name.equals(text(detail, R.id.coupon_name_tv)) && (methodsReloaded[0]
                || detail.findViewById(R.id.choose_method_pay_layout).getVisibility() == View.GONE));
    }

    /** A recreated bill detail holds its pay method, banner and pay button once each. */
    @Test
    public void recreatedBillDetailHoldsEachPartOnce() {
        FragmentActivity detail = openBill(ARREARS_102, 102, true);
        // Counts the fragments in the child manager of the fragment in ui_container; a recreate
        // that added its parts again would leave more than three.
        assertEquals(3, detail.getSupportFragmentManager().findFragmentById(R.id.ui_container)
                .getChildFragmentManager().getFragments().size());
    }

    private FragmentActivity openBill(String uniqueId, long parkId) {
        return openBill(uniqueId, parkId, false);
    }

    /**
     * Builds the detail screen from a "bundle" extra and optionally recreates it. It returns only
     * once main_layout is visible, which a bill that fails to load never reaches.
     */
    private FragmentActivity openBill(String uniqueId, long parkId, boolean recreated) {
        Bundle bundle = new Bundle();
        bundle.putString("unique_id", uniqueId);
        bundle.putLong("park_id", parkId);
        bundle.putInt("bill_biz_type", 2);
        ActivityController<ParkRecordDetailActivity> controller = Robolectric.buildActivity(
                ParkRecordDetailActivity.class, new Intent().putExtra("bundle", bundle)).setup();
        // recreate returns the same controller, now holding the new activity, so get() returns the
        // activity to test on either branch.
        FragmentActivity detail = (recreated ? controller.recreate() : controller).get();
        waitUntil(() -> detail.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static void payWith(FragmentActivity detail, int methodId) {
        // Pay methods appear only after the bill loads, so the method's button is awaited before
        // it is checked and pay is pressed.
        waitUntil(() -> detail.findViewById(methodId).getVisibility() == View.VISIBLE);
        detail.findViewById(methodId).performClick();
        detail.findViewById(R.id.pay_btn).performClick();
    }

    /**
     * latestDialog fails with an AssertionError while no dialog exists yet. Turning that into
     * false lets waitUntil keep polling instead of failing the test.
     */
    private static boolean dialogShows(FragmentActivity activity, int viewId) {
        try {
            View view = latestDialog(activity).getView();
            return view != null && view.findViewById(viewId) != null;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** A click, then the main looper runs: ButterKnife takes no click until it has. */
    private static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static Intent waitForStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns. The lambda therefore stores it in
        // a one-element array, which a lambda can assign, rather than asking a second time.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private JsonObject record(String uniqueId) {
        return find("parkRecords", "uniqueId", uniqueId);
    }

    private JsonObject coupon(String code) {
        return find("coupons", "couponCode", code);
    }

    /**
     * Scans a backend JSON list for the first entry whose string field equals value. When nothing
     * matches, it throws an AssertionError naming the value, so the test fails instead of
     * receiving null.
     */
    private JsonObject find(String list, String field, String value) {
        for (JsonElement element : backend.state().list(list)) {
            if (element.getAsJsonObject().get(field).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        throw new AssertionError(value);
    }
}
