/*
 * Tests buying, renewing and checking bag (monthly parking) orders against a Backend rule that
 * starts logged in. Most tests open the order form the way BagOrderLauncher does, from a host
 * activity for a park. They then wait for the form's data to load, pay, and read the server's
 * collections and driver balance. Balances are set in cents before paying, so each purchase shows
 * up as a known drop. For example, 20000 minus a 150.00-yuan package leaves 5000. The server runs
 * on its own thread, so list reads are copied while holding the state lock.
 */
package com.hikvision.park.bag;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.hikvision.park.testing.Screens.latestDialog;
import static com.hikvision.park.testing.Screens.text;
import static com.hikvision.park.testing.Screens.waitForRows;
import static com.hikvision.park.testing.Screens.waitUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.park.R;
import com.hikvision.park.bag.checkorder.BagOrderCheckActivity;
import com.hikvision.park.bag.renew.RenewActivity;
import com.hikvision.park.bag.suitableparkings.SuitableParkingListActivity;
import com.hikvision.park.common.api.bean.BagInfo;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.common.dialog.BagOrderLauncher;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.user.vehicle.list.PlateListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BagOrderTest {

    /**
     * Matches the date format the screens display and the server writes into validTime.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    @Rule
    public Backend backend = Backend.loggedIn();

    @Test
    public void buyBagWithBalanceThenSeeOrderSucceed() {
        setBalance(20000);
        Activity form = openOrderForm(101);
        assertTrue(plateTexts(form).contains("甘A·D67890"));
        assertEquals("1个月\n150.00元", text(form, R.id.package_01_rb));
        assertEquals(DATE.format(LocalDate.now()), text(form, R.id.start_time_tv));
        pay(form, R.id.balance_rb);

        // The seed holds one bag, so a second bag marks the payment as done.
        waitUntil(() -> bags().size() == 2);
        JsonObject bag = bags().get(1);
        assertEquals("[202]", bag.get("plateIds").toString());
        assertEquals("[101,103]", bag.get("parkIds").toString());
        // A one-month package runs 30 days including today, so the end date is today plus 29.
        assertEquals(DATE.format(LocalDate.now()) + "-" + DATE.format(LocalDate.now().plusDays(29)),
                bag.get("validTime").getAsString());
        // the paid order is filed as the new bag's bill (bag detail)
        assertEquals(bag.get("bagId"), orders().get(1).get("bagId"));
        assertEquals(5000, backend.state().getDrivers().get(0).balance);

        Intent check = waitForStarted(form);
        assertEquals(BagOrderCheckActivity.class.getName(), check.getComponent().getClassName());
        // The form finishes itself when it hands over to the check screen.
        assertTrue(form.isFinishing());
        Activity result = Robolectric.buildActivity(BagOrderCheckActivity.class, check).setup().get();
        waitUntil(() -> "包月办理成功".equals(text(result, R.id.state_tv)));
        assertEquals("完成", text(result, R.id.confirm_btn));
        assertEquals(DATE.format(LocalDate.now().plusDays(29)), text(result, R.id.end_time_tv));
    }

    @Test
    public void anotherPlateLoadsItsPackagesAndPaysTheirPrice() {
        setBalance(100000);
        // A third plate whose packages cost 300.00 yuan a month, double the first plate's price.
        backend.addPlate(203, "甘A55555", 1);
        ActivityController<BagOrderCreateActivity> controller = Robolectric.buildActivity(
                BagOrderCreateActivity.class, waitForStarted(launched(101))).setup();
        Activity form = controller.get();
        waitUntil(() -> "1个月\n150.00元".equals(text(form, R.id.package_01_rb)));
        click(form.findViewById(R.id.plate_info_layout));
        Intent request = shadowOf(form).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(PlateListActivity.class, request).setup().get();
        for (View row : waitForRows(picker, R.id.plate_list_recycler_view, R.id.plate_num_tv, 3)) {
            if (text(row, R.id.plate_num_tv).contains("55555")) {
                row.performClick();
            }
        }
        // The form is paused while the picker is on top, then receives the picker's result and
        // resumes, which mirrors the normal activity order.
        controller.pause();
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        controller.resume();

        waitUntil(() -> "1个月\n300.00元".equals(text(form, R.id.package_01_rb)));
        pay(form, R.id.balance_rb);
        waitUntil(() -> bags().size() == 2);
        assertEquals("[203]", bags().get(1).get("plateIds").toString());
        // 100000 minus 30000 for the 300.00-yuan package.
        assertEquals(70000, backend.state().getDrivers().get(0).balance);
    }

    @Test
    public void wechatPaymentLeavesOrderUnpaid() {
        Activity form = openOrderForm(101);
        // With no WeChat app installed, the order is filed but left unpaid.
        pay(form, R.id.wxpay_rb);
        waitUntil(() -> "未安装微信，请安装后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, orders().size());
        // Order state 2 is what the server keeps for an order that was not paid. No bag is added
        // and the seeded balance of 5000 is unchanged.
        assertEquals(2, orders().get(1).get("orderState").getAsInt());
        assertEquals(1, bags().size());
        assertEquals(5000, backend.state().getDrivers().get(0).balance);
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void balanceTooLowIsRefusedByServer() {
        Activity form = openOrderForm(101);
        // The seeded balance of 5000 is below the 15000 price, so the server refuses and files no
        // order.
        pay(form, R.id.balance_rb);
        waitUntil(() -> "账户余额不足，请充值或选择其他支付方式".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, orders().size());
        assertEquals(1, bags().size());
        assertEquals(5000, backend.state().getDrivers().get(0).balance);
    }

    @Test
    public void startDatePickerRefusesDateOutsidePackageRange() {
        backend.addPlate(203, "甘A55555", 1);
        Bundle args = new Bundle();
        args.putLong("park_id", 101);
        args.putString("plate_no", "甘A55555");
        args.putInt("plate_color", 1);
        args.putLong("plate_id", 203);
        // Opening the form directly with a plate in the extras skips the launcher's plate choice.
        Activity form = Robolectric.buildActivity(BagOrderCreateActivity.class, new Intent().putExtras(args)).setup().get();
        waitUntil(() -> form.findViewById(R.id.root_layout).getVisibility() == View.VISIBLE);
        // The second package is three months, which runs until today plus 89.
        form.findViewById(R.id.package_02_rb).performClick();
        LocalDate today = LocalDate.now();
        assertEquals(DATE.format(today.plusDays(89)), text(form, R.id.end_time_tv));

        // A start a month away is refused, and the start date stays today.
        pickStartDate(form, today.plusDays(31));
        assertEquals(DATE.format(today), text(form, R.id.start_time_tv));
        pickStartDate(form, today.plusDays(3));
        assertEquals(DATE.format(today.plusDays(3)), text(form, R.id.start_time_tv));
        // A start three days out moves the end date by the same three days, to today plus 92.
        assertEquals(DATE.format(today.plusDays(92)), text(form, R.id.end_time_tv));
    }

    @Test
    public void parkWithoutPackageForPlateOffersAnotherPlate() {
        // Park 103 has no package for the launcher's first plate, so a dialog appears instead of a
        // form.
        FragmentActivity form = Robolectric.buildActivity(BagOrderCreateActivity.class, waitForStarted(launched(103))).setup().get();
        waitUntil(() -> {
            // latestDialog throws until a dialog exists, so the throw counts as "not yet".
            try {
                return latestDialog(form).getView() != null;
            } catch (AssertionError e) {
                return false;
            }
        });
        assertEquals("该停车场暂未配置新能源车包月套餐", text(latestDialog(form).requireView(), R.id.message_tv));
    }

    @Test
    public void suitableParkingsListTheParksOfTheBag() {
        Activity form = openOrderForm(101);
        waitUntil(() -> form.findViewById(R.id.associated_parking_tv).getVisibility() == View.VISIBLE);
        click(form.findViewById(R.id.associated_parking_tv));
        Intent intent = shadowOf(form).getNextStartedActivity();
        // The list is opened for the form's park and shows the parks the bag covers.
        assertEquals(101L, intent.getLongExtra("park_id", 0));

        Activity list = Robolectric.buildActivity(SuitableParkingListActivity.class, intent).setup().get();
        List<View> rows = waitForRows(list, R.id.recycler_view, R.id.park_name_tv, 2);
        assertEquals("东方红广场地下停车场", text(rows.get(0), R.id.park_name_tv));
        assertEquals("兰州西站北广场停车场", text(rows.get(1), R.id.park_name_tv));
    }

    @Test
    public void renewBagForThreeMonthsWithBalance() {
        setBalance(100000);
        Activity renew = openRenew();
        GridView grid = renew.findViewById(R.id.grid_view);
        // Two renewal packages are offered, as seeded for bag 401.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Item 1 is the three-month package at 850.00 yuan.
        grid.performItemClick(null, 1, 1);
        assertEquals("3个月   850.00元", text(renew, R.id.bag_package_tv));
        pay(renew, R.id.balance_rb);

        Intent check = waitForStarted(renew);
        Bundle bundle = check.getBundleExtra("bundle");
        assertTrue(bundle.getBoolean("is_renew"));
        assertEquals("[甘A12345]", bundle.getStringArrayList("plate_num_list").toString());
        // Renewal keeps the bag's seeded start date and extends the end to today plus 89.
        assertEquals("2024/06/01-" + DATE.format(LocalDate.now().plusDays(89)),
                bags().get(0).get("validTime").getAsString());
        // 100000 minus 85000 for the three-month renewal.
        assertEquals(15000, backend.state().getDrivers().get(0).balance);
    }

    @Test
    public void renewWithoutPackageShowsTipAndPaysNothing() {
        synchronized (backend.state()) {
            // Removing the higher index first keeps index 0 pointing at the other package.
            backend.state().list("bagPackages").remove(1);
            backend.state().list("bagPackages").remove(0);
        }
        FragmentActivity renew = openRenew();
        // The screen's first fragment has three child fragments once the no-package dialog has
        // been added.
        waitUntil(() -> renew.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .getFragments().size() == 3);
        assertEquals("该包月暂无可续费的套餐", text(latestDialog(renew).requireView(), R.id.content_tv));
        assertEquals(View.GONE, renew.findViewById(R.id.root_layout).getVisibility());
        // No renewal package means no order is filed; the seed's single order stays alone.
        assertEquals(1, orders().size());
    }

    @Test
    public void orderStillWaitingAfterThreeQueriesShowsHandling() {
        synchronized (backend.state()) {
            // An order that stays in state 2, so every status query the check screen makes finds
            // it still waiting.
            backend.state().list("payOrders").add(JsonParser.parseString(
                    "{\"orderNo\":\"O9\",\"driverId\":10001,\"orderState\":2}"));
        }
        Bundle bundle = new Bundle();
        bundle.putString("order_no", "O9");
        bundle.putStringArrayList("plate_num_list", new ArrayList<>(Collections.singletonList("甘A12345")));
        Activity result = Robolectric.buildActivity(BagOrderCheckActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        // After three queries that all find it waiting, the screen gives up and shows the
        // still-processing text.
        waitUntil(() -> "订单处理中，请稍后在“我的包月”中查看".equals(text(result, R.id.state_tv)));
        assertEquals("返回", text(result, R.id.confirm_btn));
        result.findViewById(R.id.confirm_btn).performClick();
        assertTrue(result.isFinishing());
    }

    /** A second start while the first still loads opens the form all the same. */
    @Test
    public void startAgainWhileLoadingStillOpensForm() {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putLong("park_id", 101);
        BagOrderLauncher launcher = new BagOrderLauncher(host, args);
        launcher.start();
        // The second start comes before the first has finished loading; exactly one form intent is
        // still expected.
        launcher.start();
        assertEquals(BagOrderCreateActivity.class.getName(), waitForStarted(host).getComponent().getClassName());
    }

    // ---- helpers

    /** The bag order form for park parkId, as BagOrderLauncher opens it (first bagable plate). */
    private Activity openOrderForm(long parkId) {
        // The launcher picks the first plate that can take a bag and starts the form; the form is
        // built from that intent.
        Activity form = Robolectric.buildActivity(BagOrderCreateActivity.class, waitForStarted(launched(parkId))).setup().get();
        // The root layout becomes visible only once the form's data has loaded.
        waitUntil(() -> form.findViewById(R.id.root_layout).getVisibility() == View.VISIBLE);
        return form;
    }

    /** The activity that BagOrderLauncher started the form from, for park parkId. */
    private static Activity launched(long parkId) {
        // The launcher needs a FragmentActivity host, since it starts the form from it.
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putLong("park_id", parkId);
        args.putString("park_name", "停车场");
        args.putString("park_addr", "地址");
        new BagOrderLauncher(host, args).start();
        return host;
    }

    /** Bag 401 of the seed as the bag list hands it to the renewal screen. */
    private FragmentActivity openRenew() {
        // Mirrors seed bag 401 on park 101 with plate 201, so that the server recognises the
        // renewal.
        ParkInfo park = new ParkInfo();
        park.setParkId(101L);
        park.setParkName("东方红广场地下停车场");
        PlateInfo plate = new PlateInfo("甘A12345", 1);
        plate.setPlateId(201L);
        BagInfo bag = new BagInfo();
        bag.setBagId(401L);
        bag.setBerthCount(1);
        bag.setParkInfos(Collections.singletonList(park));
        bag.setPlateInfos(Collections.singletonList(plate));
        Bundle bundle = new Bundle();
        bundle.putSerializable("bag_order_info", bag);
        return Robolectric.buildActivity(RenewActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
    }

    /** Chooses the pay method once the park's methods have loaded, then taps pay. */
    private static void pay(Activity activity, int methodId) {
        // Payment methods appear only after the park's allowed methods have loaded.
        waitUntil(() -> activity.findViewById(methodId).getVisibility() == View.VISIBLE);
        activity.findViewById(methodId).performClick();
        activity.findViewById(R.id.pay_btn).performClick();
    }

    private static void pickStartDate(Activity form, LocalDate date) {
        click(form.findViewById(R.id.start_time_tv));
        // The date picker dialog is the latest one shown; its year, month and day pickers are then
        // set.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.year)).setValue(date.getYear());
        ((NumberPicker) picker.findViewById(R.id.month)).setValue(date.getMonthValue());
        ((NumberPicker) picker.findViewById(R.id.day)).setValue(date.getDayOfMonth());
        picker.findViewById(R.id.confirm_btn).performClick();
        // The dialog closes even when the date is refused, so only the start date text shows
        // whether the date was accepted.
        assertFalse(picker.isShowing());
    }

    /** A click, then the main looper runs: ButterKnife takes no click until it has. */
    private static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static List<String> plateTexts(Activity activity) {
        GridView grid = activity.findViewById(R.id.plate_num_gv);
        List<String> texts = new ArrayList<>();
        // Only the grid's laid-out child views are read, so a plate outside the grid's visible
        // area would be missing.
        for (int i = 0; i < grid.getChildCount(); i++) {
            texts.add(text(grid.getChildAt(i), R.id.plate_no_tv));
        }
        return texts;
    }

    private static Intent waitForStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private void setBalance(int balance) {
        backend.state().getDrivers().get(0).balance = balance;
    }

    private List<JsonObject> bags() {
        return collection("bags");
    }

    private List<JsonObject> orders() {
        return collection("payOrders");
    }

    /**
     * Copies the entries while holding the lock. The copy does not change later, but its
     * JsonObjects are the server's own.
     */
    private List<JsonObject> collection(String name) {
        List<JsonObject> items = new ArrayList<>();
        synchronized (backend.state()) {
            for (JsonElement element : backend.state().list(name)) {
                items.add(element.getAsJsonObject());
            }
        }
        return items;
    }
}
