/*
 * Robolectric tests for the monthly bag screens of the seeded driver, run against a ParkServer
 * that the rule logs the driver in on before each test. The tests read the list row, cancel
 * through the preview dialog, and check the detail screen's park and bill rows, including rows
 * reused after scrolling. They also cover a list restored after recreation and adding or removing
 * bag plates through the plate picker. State changes are checked both on screen and in the
 * server's JSON state through bag() and the driver's balance. bagRows and plateTexts wait for
 * exact row counts before anything is read.
 */
package com.hikvision.park.user.bag;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.hikvision.park.testing.Screens.latestDialog;
import static com.hikvision.park.testing.Screens.text;
import static com.hikvision.park.testing.Screens.waitForRows;
import static com.hikvision.park.testing.Screens.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.exception.ApiException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.request.CancelBagOrderReq;
import com.hikvision.park.common.network.ParkApi;
import com.hikvision.park.detail.ParkingDetailActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.user.bag.adminvehicle.AdminBagVehicleActivity;
import com.hikvision.park.user.bag.detail.BagDetailActivity;
import com.hikvision.park.user.vehicle.list.PlateListActivity;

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

@RunWith(RobolectricTestRunner.class)
public class MyBagsTest {

    @Rule
    public Backend backend = Backend.loggedIn();

    /** the seeded bag, valid in two parks, in use and cancelable or renewable. */
    @Test
    public void listShowsSeededBag() {
        // The row's plate grid is read through its first child, so the first plate of the bag is
        // the one checked.
        View row = bagRows(Robolectric.buildActivity(UserBagListActivity.class).setup().get()).get(0);
        assertEquals("甘A·12345", text(((GridView) row.findViewById(R.id.plate_num_gv)).getChildAt(0), R.id.plate_no_tv));
        assertEquals("多个停车场，请在详情中查看", text(row, R.id.parking_name_tv));
        assertEquals("有效期：2024/06/01-2024/06/30", text(row, R.id.effective_date_tv));
        assertEquals("使用中", text(row, R.id.bag_describe_tv));
        assertEquals(View.VISIBLE, row.findViewById(R.id.cancel_btn).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.renew_btn).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.rebag_btn).getVisibility());
    }

    /** cancelling after the preview ends the bag and gives its deposit back to the balance. */
    @Test
    public void cancelAfterPreviewRefundsDeposit() {
        FragmentActivity list = Robolectric.buildActivity(UserBagListActivity.class).setup().get();
        bagRows(list).get(0).findViewById(R.id.cancel_btn).performClick();
        // The preview dialog is expected inside the list's first fragment, not the activity. The
        // test waits for that fragment's child manager to be non-empty and then idles, so the
        // dialog's view exists.
        waitUntil(() -> !list.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .getFragments().isEmpty());
        shadowOf(getMainLooper()).idle();
        View dialog = latestDialog(list).requireView();
        assertEquals("可退押金：¥100.00", text(dialog, R.id.deposit_tv));
        dialog.findViewById(R.id.positive_btn).performClick();

        waitUntil(() -> "包月已取消".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> "已取消".equals(text(bagRows(list).get(0), R.id.bag_describe_tv)));
        View row = bagRows(list).get(0);
        assertEquals(View.GONE, row.findViewById(R.id.cancel_btn).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.rebag_btn).getVisibility());
        // The balance is held in cents. The starting 5000 plus the 10000 deposit shown as 100.00
        // gives 15000, and bagState 4 is the state whose row shows the cancelled label.
        assertEquals(4, bag().get("bagState").getAsInt());
        assertEquals(15000, backend.state().getDrivers().get(0).balance);
    }

    /** a bag that became uncancelable since the list loaded is refused at the preview. */
    @Test
    public void uncancelableBagIsRefusedAtPreview() {
        FragmentActivity list = Robolectric.buildActivity(UserBagListActivity.class).setup().get();
        View row = bagRows(list).get(0);
        // The bag is changed after the list has loaded, so the row still offers cancelling. The
        // refusal must come from the server's preview answer.
        synchronized (backend.state()) {
            bag().addProperty("cancelable", 0);
        }
        row.findViewById(R.id.cancel_btn).performClick();
        waitUntil(() -> "该包月当前不能取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, bag().get("bagState").getAsInt());
        assertEquals(5000, backend.state().getDrivers().get(0).balance);
    }

    /** the cancel has to name the bag's order, as the preview gave it. */
    @Test
    public void cancelNamingAnotherOrderIsRefused() {
        CancelBagOrderReq request = new CancelBagOrderReq();
        request.setBagId(401L);
        request.setOrderId(999L);
        // The API is called directly with the seeded bag but with an order id that is not the
        // bag's. The bag's state and the balance must stay at their seeded values, 1 and 5000.
        Throwable error = Backend.awaitError(ParkApi.getInstance(RuntimeEnvironment.getApplication()).cancelBag(request));
        assertEquals("订单不存在", ((ApiException) error).getErrorMessage());
        assertEquals(1, bag().get("bagState").getAsInt());
        assertEquals(5000, backend.state().getDrivers().get(0).balance);
    }

    /** the detail button opens the bag's parks, then its bill; a park row opens that park. */
    @Test
    public void detailListsParksThenBills() {
        Activity list = Robolectric.buildActivity(UserBagListActivity.class).setup().get();
        bagRows(list).get(0).findViewById(R.id.detail_btn).performClick();
        Intent request = shadowOf(list).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(BagDetailActivity.class, request).setup().get();

        // Park rows and bill rows share one RecyclerView. They are told apart by the views they
        // contain: parking_addr_tv for parks and order_no_tv for bills.
        List<View> parks = waitForRows(detail, R.id.bag_detail_recycler_view, R.id.parking_addr_tv, 2);
        assertEquals("东方红广场地下停车场", text(parks.get(0), R.id.parking_name_tv));
        assertEquals("兰州西站北广场停车场", text(parks.get(1), R.id.parking_name_tv));
        View bill = waitForRows(detail, R.id.bag_detail_recycler_view, R.id.order_no_tv, 1).get(0);
        assertEquals("订单号：O1000000", text(bill, R.id.order_no_tv));
        assertEquals("支付方式：余额支付", text(bill, R.id.pay_method_tv));
        // The bill amount, 300.00, matches the 30000 cents used by the bill rows added in a later
        // test.
        assertEquals("300.00元 · 使用中", text(bill, R.id.pay_money_and_bag_state_tv));

        parks.get(1).performClick();
        Intent park = shadowOf(detail).getNextStartedActivity();
        assertEquals(ParkingDetailActivity.class.getName(), park.getComponent().getClassName());
        assertEquals(103L, park.getLongExtra("park_id", 0));
    }

    /** a bag without bills shows the placeholder row instead. */
    @Test
    public void detailWithoutBillsShowsPlaceholder() {
        synchronized (backend.state()) {
            // Removing the first bill row is expected to leave the bag with none. Here the whole
            // row is clicked rather than the detail button, which must open the same screen.
            backend.state().list("payOrders").remove(0);
        }
        Activity list = Robolectric.buildActivity(UserBagListActivity.class).setup().get();
        bagRows(list).get(0).performClick();
        Activity detail = Robolectric.buildActivity(BagDetailActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get();
        View bill = waitForRows(detail, R.id.bag_detail_recycler_view, R.id.private_order_tip_tv, 1).get(0);
        assertEquals(View.VISIBLE, bill.findViewById(R.id.private_order_tip_tv).getVisibility());
        assertEquals(View.GONE, bill.findViewById(R.id.root_layout).getVisibility());
    }

    /** scrolled down, the numbered bill shows its details in a row that a bill without a number had. */
    @Test
    public void detailShowsNumberedBillAfterBillsWithoutNumber() {
        synchronized (backend.state()) {
            for (int i = 0; i < 15; i++) {
                // Fifteen unnumbered bills make the list longer than the screen, so rows get
                // recycled. Their amount and bag id match the seeded bill.
                backend.state().list("payOrders").add(JsonParser.parseString("{\"orderNo\":\"\",\"driverId\":10001,\"kind\":\"bag\","
                        + "\"amount\":30000,\"payType\":6,\"orderState\":1,\"bagId\":401,\"packageName\":\"月卡\"}"));
            }
        }
        Activity list = Robolectric.buildActivity(UserBagListActivity.class).setup().get();
        bagRows(list).get(0).performClick();
        Activity detail = Robolectric.buildActivity(BagDetailActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get();
        RecyclerView bills = detail.findViewById(R.id.bag_detail_recycler_view);
        waitUntil(() -> bills.getChildCount() > 0);
        // Scrolling by far more than the content moves the list to its end. The last child then
        // shows the numbered bill in a row reused from an unnumbered one, so root_layout must be
        // visible again.
        bills.scrollBy(0, 100000);
        View bill = bills.getChildAt(bills.getChildCount() - 1);
        assertEquals("订单号：O1000000", text(bill, R.id.order_no_tv));
        assertEquals(View.VISIBLE, bill.findViewById(R.id.root_layout).getVisibility());
    }

    /** recreated (rotation), the restored list is the only one and a new intent reloads it. */
    @Test
    public void recreatedBagListShowsOneListThatReloads() {
        ActivityController<UserBagListActivity> controller = Robolectric.buildActivity(UserBagListActivity.class).setup();
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        // After recreation the container must hold exactly one child, so a restored fragment and a
        // newly added one never stack.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.ui_container)).getChildCount());
        bagRows(controller.get());
        synchronized (backend.state()) {
            bag().addProperty("bagState", 4);
        }
        // The state is changed after the first load. Delivering a new intent between pause and
        // resume must reload the list and show the cancelled label.
        controller.pause().newIntent(new Intent()).resume();
        waitUntil(() -> "已取消".equals(text(bagRows(controller.get()).get(0), R.id.bag_describe_tv)));
    }

    /** from the bag's entry, two picked plates join the bag and a tapped one leaves it. */
    @Test
    public void bagPlatesAddTwoPickedPlatesThenDeleteOne() {
        // The added plate gives the driver three plates, so the picker lists three rows to choose
        // from.
        backend.addPlate(203, "甘A55555", 1);
        Activity list = Robolectric.buildActivity(UserBagListActivity.class).setup().get();
        bagRows(list).get(0).findViewById(R.id.admin_vehicle_btn).performClick();
        ActivityController<AdminBagVehicleActivity> controller = Robolectric.buildActivity(
                AdminBagVehicleActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        FragmentActivity admin = controller.get();
        assertEquals("[甘A·12345]", plateTexts(admin, 1));
        admin.findViewById(R.id.add_vehicle_layout).performClick();
        shadowOf(getMainLooper()).idle();
        Intent request = shadowOf(admin).getNextStartedActivity();

        Activity picker = Robolectric.buildActivity(PlateListActivity.class, request).setup().get();
        List<View> plates = waitForRows(picker, R.id.plate_list_recycler_view, R.id.plate_num_tv, 3);
        plates.get(1).performClick();
        // Idling runs posted main-looper work between the two clicks, so the second click is not
        // handled while the first one's work is still waiting.
        shadowOf(getMainLooper()).idle();
        plates.get(2).performClick();
        shadowOf(picker).clickMenuItem(R.id.confirm);
        controller.pause();
        // The picker's result intent is handed back to the admin screen between pause and resume,
        // as on a device, and the bag is then expected to list three plates.
        shadowOf(admin).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        controller.resume();
        assertEquals("[甘A·12345, 甘A·D67890, 甘A·55555]", plateTexts(admin, 3));
        assertEquals("包月车辆添加成功", ShadowToast.getTextOfLatestToast());
        // The server's plateIds array keeps the order the plates were added in, and
        // JsonArray.toString prints it without spaces.
        assertEquals("[201,202,203]", bag().get("plateIds").toString());

        waitForRows(admin, R.id.bag_vehicle_list_recycler_view, R.id.plate_no_tv, 3).get(0).performClick();
        shadowOf(getMainLooper()).idle();
        // Deleting asks for confirmation first. The positive button of the dialog shown last
        // removes the tapped first plate, 201.
        latestDialog(admin).requireView().findViewById(R.id.positive_btn).performClick();
        assertEquals("[甘A·D67890, 甘A·55555]", plateTexts(admin, 2));
        assertEquals("包月车辆删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[202,203]", bag().get("plateIds").toString());
    }

    /** The plates the bag's plate screen lists, once it lists count of them. */
    private static String plateTexts(Activity admin, int count) {
        List<String> texts = new ArrayList<>();
        for (View row : waitForRows(admin, R.id.bag_vehicle_list_recycler_view, R.id.plate_no_tv, count)) {
            texts.add(text(row, R.id.plate_no_tv));
        }
        // List.toString joins the texts as "[a, b]", which is the form the assertions compare
        // against.
        return texts.toString();
    }

    private static List<View> bagRows(Activity list) {
        // The list is expected to show exactly one bag, so every test waits here until that single
        // row is laid out.
        return waitForRows(list, R.id.bag_month_list_recycler_view, R.id.bag_describe_tv, 1);
    }

    private JsonObject bag() {
        return backend.state().list("bags").get(0).getAsJsonObject();
    }
}
