/*
 * End-to-end Robolectric tests of the customer-service screens, run against a logged-in Backend
 * rule. Its state() exposes the server's JSON lists (parkRecords, parkOrderAppeals, bags,
 * feedbackRecords), which the tests seed before a screen loads and read after a submit. A flow
 * builds each screen from the intent the previous screen started, taken with
 * getNextStartedActivity, and waits through the Screens helpers because every load is
 * asynchronous. The tests check both what the UI shows and what the backend recorded. click() and
 * pick() wrap view actions with the looper idling they need, and pick() also checks whether the
 * time picker refused the chosen value.
 */
package com.hikvision.park.customerservice;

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

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.request.ApiRequests;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.ComplainInfo;
import com.hikvision.park.common.api.bean.ParkRecordInfo;
import com.hikvision.park.common.dialog.PermissionDeniedDialog;
import com.hikvision.park.customerservice.complain.billcomplain.ParkBillComplainActivity;
import com.hikvision.park.customerservice.complain.choosebill.BillChooseListActivity;
import com.hikvision.park.customerservice.feedback.detail.FeedBackDetailActivity;
import com.hikvision.park.customerservice.feedback.record.FeedbackRecordListActivity;
import com.hikvision.park.customerservice.question.QuestionAskActivity;
import com.hikvision.park.customerservice.question.bag.BagBillChooseActivity;
import com.hikvision.park.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Rule
    public Backend backend = Backend.loggedIn();

    @Test
    public void callCustomerServiceOnceThePhonePermissionIsGranted() {
        FragmentActivity activity = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        // The phone number arrives from the server, so the test waits until the text view shows it
        // before clicking.
        waitUntil(() -> "0931-1234567".equals(text(activity, R.id.tv_customer_phone)));
        click(activity.findViewById(R.id.tv_customer_phone));
        // latestDialog returns the newest dialog fragment; requireView gives its content for
        // reading and clicking.
        View confirm = latestDialog(activity).requireView();
        assertEquals("0931-1234567", text(confirm, R.id.message_tv));
        // Confirming the number asks for CALL_PHONE rather than dialling straight away.
        click(confirm.findViewById(R.id.positive_btn));

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // Any activity started so far is drained, so the null check below sees only what the
        // permission result starts.
        shadowOf(activity).getNextStartedActivity();
        // Empty result arrays, as when the request is cancelled, start nothing.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A denial shows PermissionDeniedDialog; its positive button opens the app's settings
        // page.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(getMainLooper()).idle();
        // The dialog is a fragment whose transaction runs on the main looper, so idle is needed
        // before it can be found.
        assertTrue(latestDialog(activity) instanceof PermissionDeniedDialog);
        click(latestDialog(activity).requireView().findViewById(R.id.positive_btn));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Once the permission is granted, the call is placed with ACTION_CALL and a tel: uri built
        // from the shown number.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0931-1234567", call.getDataString());
    }

    @Test
    public void complainAboutBillAndFindItInTheRecords() {
        Activity service = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        click(service.findViewById(R.id.tv_bill_problem));
        Activity choose = Robolectric.buildActivity(BillChooseListActivity.class,
                shadowOf(service).getNextStartedActivity()).setup().get();
        // waitForRows waits until the list shows 3 rows that have park_name_tv and returns those
        // rows in order.
        List<View> bills = waitForRows(choose, R.id.bill_list_rv, R.id.park_name_tv, 3);
        assertEquals("西关十字路侧停车位", text(bills.get(1), R.id.park_name_tv));
        assertEquals("欠费 ¥4.00", text(bills.get(1), R.id.fee_tv));
        bills.get(1).performClick();

        // Choosing a bill opens the complaint screen with that bill and closes the chooser.
        Activity complain = Robolectric.buildActivity(ParkBillComplainActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();
        assertTrue(choose.isFinishing());
        waitUntil(() -> "2024/06/05 18:30".equals(text(complain, R.id.tv_park_in_time)));
        // A repeat-payment complaint hides the parking-time section.
        complain.findViewById(R.id.rb_repeat_pay).performClick();
        assertEquals(View.GONE, complain.findViewById(R.id.ll_complain_park_time).getVisibility());
        View submit = complain.findViewById(R.id.btn_submit);
        // Submit stays disabled until a description is typed.
        assertFalse(submit.isEnabled());
        ((EditText) complain.findViewById(R.id.et_content)).setText("同一笔停车费扣了两次");
        submit.performClick();
        waitUntil(complain::isFinishing);
        assertEquals("投诉已提交", ShadowToast.getTextOfLatestToast());
        // get(0) is the appeal just submitted; its uniqueId is the chosen bill's, and type 5 comes
        // from the repeat-payment choice.
        JsonObject appeal = backend.state().list("parkOrderAppeals").get(0).getAsJsonObject();
        assertEquals("R20240605183022102", appeal.get("uniqueId").getAsString());
        assertEquals(5, appeal.get("complainType").getAsInt());

        Activity records = Robolectric.buildActivity(FeedbackRecordListActivity.class).setup().get();
        // The new complaint is the first of the 2 rows; the other is a record seeded in the
        // backend.
        View row = waitForRows(records, R.id.feedback_record_list_recycler_view, R.id.tv_record_title, 2).get(0);
        assertEquals("停车账单投诉", text(row, R.id.tv_record_title));
        assertEquals("同一笔停车费扣了两次", text(row, R.id.tv_record_content));
        assertEquals("处理状态：待处理", text(row, R.id.tv_feedback_state));
    }

    @Test
    public void complaintTimesFollowThePickerRules() {
        // The complaint screen is opened directly with the first seeded park record as bill_info,
        // without the chooser.
        JsonElement record = backend.state().list("parkRecords").get(0);
        Intent intent = new Intent().putExtra("bill_info", new Gson().fromJson(record, ParkRecordInfo.class));
        Activity complain = Robolectric.buildActivity(ParkBillComplainActivity.class, intent).setup().get();
        // The out time appearing marks the end of the screen's load; the times are checked against
        // the bill's times.
        waitUntil(() -> "2024/06/01 10:40".equals(text(complain, R.id.tv_park_out_time)));
        assertEquals("¥7.00", text(complain, R.id.fee_tv));

        complain.findViewById(R.id.tv_park_in_time).performClick();
        // In order: 07:50 is before the original entry and is refused, 10:40 equals the exit time
        // and is refused, and 08:20 is accepted.
        pick(2024, 6, 1, 7, 50, "入场时间不能早于原入场时间");
        pick(2024, 6, 1, 10, 40, "入场时间须早于离场时间");
        pick(2024, 6, 1, 8, 20, null);
        complain.findViewById(R.id.tv_park_out_time).performClick();
        // An exit at 08:20 equals the new entry time and is refused.
        pick(2024, 6, 1, 8, 20, "离场时间须晚于入场时间");
        // Two minutes from the real clock is always in the future, so this refusal does not depend
        // on when the test runs.
        LocalDateTime later = LocalDateTime.now().plusMinutes(2);
        pick(later.getYear(), later.getMonthValue(), later.getDayOfMonth(), later.getHour(), later.getMinute(),
                "离场时间不能晚于当前时间");
        pick(2024, 6, 1, 9, 30, null);
        assertEquals("2024/06/01 09:30", text(complain, R.id.tv_park_out_time));

        // Choosing still-billing makes the entry time not clickable; the times picked before are
        // still sent, as type 3 with 08:20 and 09:30.
        complain.findViewById(R.id.rb_still_billing).performClick();
        assertFalse(complain.findViewById(R.id.tv_park_in_time).isClickable());
        ((EditText) complain.findViewById(R.id.et_content)).setText("9点半已离场");
        complain.findViewById(R.id.btn_submit).performClick();
        waitUntil(complain::isFinishing);
        JsonObject appeal = backend.state().list("parkOrderAppeals").get(0).getAsJsonObject();
        assertEquals(3, appeal.get("complainType").getAsInt());
        assertEquals("2024/06/01 08:20", appeal.get("parkingStartTime").getAsString());
        assertEquals("2024/06/01 09:30", appeal.get("parkingLeaveTime").getAsString());

        // A ComplainInfo without times gives the picker no original times to compare with, so
        // yesterday at 08:20 is accepted; only the time part is checked, since the date changes
        // every day.
        Intent noTimes = new Intent().putExtra("complain_info", new ComplainInfo());
        Activity other = Robolectric.buildActivity(ParkBillComplainActivity.class, noTimes).setup().get();
        other.findViewById(R.id.tv_park_in_time).performClick();
        LocalDateTime earlier = LocalDateTime.now().minusDays(1);
        pick(earlier.getYear(), earlier.getMonthValue(), earlier.getDayOfMonth(), 8, 20, null);
        assertTrue(text(other, R.id.tv_park_in_time).endsWith(" 08:20"));
    }

    @Test
    public void bagBillsPageOnAndShowBagsWithoutPlatesOrParks() {
        // Adds 20 copies of the first bag with new ids, no plates and no parks, and a July period,
        // so the list has more than one page to load.
        JsonArray bags = backend.state().list("bags");
        for (int i = 1; i <= 20; i++) {
            // deepCopy keeps the copies from sharing JSON objects with the seeded bag.
            JsonObject bag = bags.get(0).getAsJsonObject().deepCopy();
            bag.addProperty("bagId", 401 + i);
            bag.add("plateIds", new JsonArray());
            bag.add("parkIds", new JsonArray());
            bag.addProperty("validTime", "2024/07/01-2024/07/31");
            bags.add(bag);
        }
        Activity choose = Robolectric.buildActivity(BagBillChooseActivity.class).setup().get();
        RecyclerView list = choose.findViewById(R.id.rv_bag_bill_choose);
        waitUntil(() -> list.getChildCount() > 0);
        // A bag with no plates or parks shows empty text instead of failing to bind.
        assertEquals("", text(list.getChildAt(0), R.id.tv_bag_plate));
        assertEquals("", text(list.getChildAt(0), R.id.tv_bag_park));

        // Scrolling to the last adapter position reaches the end of the list, which makes the
        // screen fetch the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Not every child has tv_bag_time, so the null check skips those rows before their
                // text is read.
                if (row.findViewById(R.id.tv_bag_time) != null
                        && "2024/06/01-2024/06/30".equals(text(row, R.id.tv_bag_time))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void askAboutBagThenReadItBack() {
        Activity ask = Robolectric.buildActivity(QuestionAskActivity.class).setup().get();
        ask.findViewById(R.id.rb_bag).performClick();
        // Choosing the bag category reveals the row for picking a bag bill.
        assertEquals(View.VISIBLE, ask.findViewById(R.id.ll_question_bill).getVisibility());
        ask.findViewById(R.id.tv_choose_bill).performClick();
        Intent chooseIntent = shadowOf(ask).getNextStartedActivity();
        Activity choose = Robolectric.buildActivity(BagBillChooseActivity.class, chooseIntent).setup().get();
        View bag = waitForRows(choose, R.id.rv_bag_bill_choose, R.id.tv_bag_plate, 1).get(0);
        assertEquals("东方红广场地下停车场，兰州西站北广场停车场", text(bag, R.id.tv_bag_park));
        bag.performClick();
        // receiveResult hands the chooser's result intent back to the asking screen, as the system
        // would after the chooser finishes.
        shadowOf(ask).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("甘A12345", text(ask, R.id.tv_bag_plate));

        ((EditText) ask.findViewById(R.id.et_content)).setText("包期内进场仍被收费");
        ask.findViewById(R.id.bnt_submit).performClick();
        waitUntil(ask::isFinishing);
        assertEquals("反馈已提交", ShadowToast.getTextOfLatestToast());
        // Index 1 because the backend holds one seeded record, and the new one is appended after
        // it; type 3 and bag 401 come from the bag choice.
        JsonObject record = backend.state().list("feedbackRecords").get(1).getAsJsonObject();
        assertEquals(3, record.get("bizType").getAsInt());
        assertEquals(401, record.get("bagId").getAsInt());

        // The detail screen is opened by business type and record id, and takes the record id from
        // the stored record.
        Intent detailIntent = new Intent().putExtra("feed_back_biz_type", 3)
                .putExtra("record_id", record.get("recordId").getAsLong());
        Activity detail = Robolectric.buildActivity(FeedBackDetailActivity.class, detailIntent).setup().get();
        waitUntil(() -> "2024/06/01-2024/06/30".equals(text(detail, R.id.tv_bag_time)));
        assertEquals("待处理", text(detail, R.id.tv_complain_state_title));
        assertEquals("包期内进场仍被收费", text(detail, R.id.tv_question_desc));
    }

    @Test
    public void emptyDescriptionIsRefused() {
        Activity ask = Robolectric.buildActivity(QuestionAskActivity.class).setup().get();
        ask.findViewById(R.id.rb_other).performClick();
        View submit = ask.findViewById(R.id.bnt_submit);
        assertFalse(submit.isEnabled());
        ((EditText) ask.findViewById(R.id.et_content)).setText("   ");
        submit.performClick();
        waitUntil(() -> "请填写问题描述".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ask.isFinishing());
        // The backend still holds only its one seeded record, so nothing was sent.
        assertEquals(1, backend.state().list("feedbackRecords").size());
    }

    @Test
    public void feedbackRecordsOpenTheirDetails() {
        // The complaint is submitted straight through the API, with times in yyyyMMddHHmm form;
        // the detail screen shows them as 2024/06/01 08:10.
        Backend.await(ApiRequests.submitBillComplain("R20240601080512101", 101, 1,
                "202406010810", "202406011030", "实际8点10分入场"));
        FragmentActivity records = Robolectric.buildActivity(FeedbackRecordListActivity.class).setup().get();
        // The new complaint is row 0, and the seeded, replied feedback is row 1.
        List<View> rows = waitForRows(records, R.id.feedback_record_list_recycler_view, R.id.tv_record_title, 2);
        assertEquals("处理状态：已回复", text(rows.get(1), R.id.tv_feedback_state));

        rows.get(0).performClick();
        FragmentActivity complaint = Robolectric.buildActivity(FeedBackDetailActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        waitUntil(() -> "投诉类型：停车时间有误".equals(text(complaint, R.id.tv_complain_type)));
        assertEquals("停车开始时间：2024/06/01 08:10", text(complaint, R.id.tv_complain_parking_start));
        assertEquals("实际8点10分入场", text(complaint, R.id.tv_complain_reason));
        assertEquals("东方红广场地下停车场", text(complaint, R.id.park_name_tv));
        complaint.findViewById(R.id.call_customer_service_number_layout).performClick();
        // The dialog is added as a fragment, so the test waits for one to exist before reading it.
        waitUntil(() -> complaint.getSupportFragmentManager().getFragments().size() > 0);
        assertEquals("0931-1234567", text(latestDialog(complaint).requireView(), R.id.message_tv));

        rows.get(1).performClick();
        // The first started intent was already taken, so this one is the intent for the second
        // row.
        Activity other = Robolectric.buildActivity(FeedBackDetailActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        waitUntil(() -> "已回复".equals(text(other, R.id.tv_complain_state_title)));
        assertEquals("发票入口在“我的-发票”中。", text(other, R.id.tv_complain_state_content));
        assertEquals("App里找不到发票入口。", text(other, R.id.tv_question_desc));
    }

    /** A ButterKnife click, then the looper, which lets the next click through. */
    private static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Turns the open time picker's wheels and confirms; a refused time keeps it open with its toast. */
    private static void pick(int year, int month, int day, int hour, int minute, String refusal) {
        // The idle first lets the picker opened by the preceding click be shown.
        shadowOf(getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The ids and values are paired by index: year, month, day, hour, then minute.
        int[] ids = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min};
        int[] values = {year, month, day, hour, minute};
        for (int i = 0; i < ids.length; i++) {
            ((NumberPicker) picker.findViewById(ids[i])).setValue(values[i]);
        }
        picker.findViewById(R.id.confirm_btn).performClick();
        // The picker stays open exactly when the time is refused, and only then is the toast
        // compared.
        assertEquals(refusal != null, picker.isShowing());
        if (refusal != null) {
            assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        }
    }
}
