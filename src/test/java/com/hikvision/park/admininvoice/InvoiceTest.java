/*
 * Tests the invoice screens against a Backend rule that starts logged in. It covers choosing
 * parking or bag payment records, the one-park-per-invoice rule, creating an invoice and opening
 * its page, the invoice list, and sending an invoice again to a new email address. Screens load
 * asynchronously, so the tests poll with Screens.waitUntil and waitForRows instead of idling a
 * fixed time. The helper list copies the backend's JSON collections while holding the state lock,
 * so assertions can check exactly what the server stored.
 */
package com.hikvision.park.admininvoice;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.hikvision.park.testing.Screens.text;
import static com.hikvision.park.testing.Screens.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cloud.api.exception.ApiException;
import com.cloud.api.request.ApiRequests;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hikvision.park.R;
import com.hikvision.park.admininvoice.chooserecord.InvoiceOrderChooseListActivity;
import com.hikvision.park.admininvoice.invoicerecord.list.InvoiceRecordListActivity;
import com.hikvision.park.common.activity.CommonWebViewActivity;
import com.hikvision.park.common.api.bean.web.WebViewParams;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A tall screen, so that every seeded record is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class InvoiceTest {

    @Rule
    public Backend backend = Backend.loggedIn();

    @Test
    public void requestInvoiceForTwoParkingOrders() {
        // The admin screen is only a hub here; each button is checked by the intent it starts.
        Activity admin = Robolectric.buildActivity(AdminInvoiceActivity.class).setup().get();
        admin.findViewById(R.id.explain_invoice_btn).performClick();
        Intent explain = shadowOf(admin).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), explain.getComponent().getClassName());
        // The explanation page opens as a web view of type 2.
        assertEquals(2, ((WebViewParams) explain.getSerializableExtra("web_info")).getType());
        shadowOf(getMainLooper()).idle(); // ButterKnife takes one click a frame
        admin.findViewById(R.id.invoice_parking_fee_btn).performClick();
        // The controller is kept so the list can later be paused and resumed, which makes it
        // reload.
        ActivityController<InvoiceOrderChooseListActivity> controller = Robolectric.buildActivity(
                InvoiceOrderChooseListActivity.class, shadowOf(admin).getNextStartedActivity()).setup();
        Activity activity = controller.get();
        // newest first: 06/12 and 06/01 at park 101, 06/03 at park 103, 05/28 at park 101
        List<View> rows = waitForRecords(activity, 4);
        assertEquals("选择停车缴费记录", activity.getTitle().toString());
        assertEquals("2024/06/12 19:05", text(rows.get(0), R.id.record_time_tv));
        assertFalse(activity.findViewById(R.id.next_btn).isEnabled());

        // Rows 0 and 2 are the two park-101 records, so the selection passes the single-park rule
        // and enables next.
        rows.get(0).performClick();
        rows.get(2).performClick();
        assertEquals("已选记录：2笔", text(activity, R.id.count_tv));
        assertEquals("开票金额：12.00元", text(activity, R.id.amount_tv));
        activity.findViewById(R.id.next_btn).performClick();

        Intent web = waitForStarted(activity);
        String url = web.getStringExtra("invoice_url");
        // Index 1 is the invoice just created, since the seed holds one invoice at index 0.
        JsonObject invoice = list("invoices").get(1);
        assertEquals(backend.url() + "pages/invoice-" + invoice.get("invoiceId").getAsString() + ".html", url);
        assertEquals("[\"R20240612173006104\",\"R20240601080512101\"]", invoice.get("orderIds").toString());
        assertEquals(1200, invoice.get("amount").getAsInt());
        // Five invoiceable bills in the seed (four parking, one bag) minus the two just invoiced
        // leaves three.
        assertEquals(3, list("invoiceableBills").size());

        Activity page = Robolectric.buildActivity(InvoiceWebViewActivity.class, web).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("开具发票", page.getTitle().toString());

        // Resuming reloads the records. Only the two uninvoiced parking records remain, and none
        // is selected, so next is disabled again.
        controller.pause().resume();
        waitForRecords(activity, 2);
        assertFalse(activity.findViewById(R.id.next_btn).isEnabled());
    }

    @Test
    public void onlyOneParksRecordsCanBeChosenAndNothingChosenSendsNothing() {
        Activity activity = chooseList(1);
        List<View> rows = waitForRecords(activity, 4);
        rows.get(0).performClick();
        // Row 1 belongs to park 103, while row 0 is at park 101.
        rows.get(1).performClick();
        assertEquals("一次只能为同一停车场的记录开票", ShadowToast.getTextOfLatestToast());
        // A refused row is unchecked and disabled. The change appears asynchronously, so it is
        // polled instead of asserted at once.
        waitUntil(() -> !recordChecked(activity, 1) && !recordBox(activity, 1).isEnabled());
        assertEquals("已选记录：1笔", text(activity, R.id.count_tv));

        // Unselecting the only chosen row enables every row again and leaves nothing selected.
        rows.get(0).performClick();
        waitUntil(() -> recordBox(activity, 1).isEnabled());
        View next = activity.findViewById(R.id.next_btn);
        assertFalse(next.isEnabled());
        // A click on the disabled button must start nothing and create no invoice; the seed's
        // single invoice remains.
        next.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, list("invoices").size());
    }

    @Test
    public void bagFeeListHoldsBagBillsAndAnEmptyListShowsItsTip() {
        Activity bag = chooseList(2);
        List<View> rows = waitForRecords(bag, 1);
        assertEquals("选择包期缴费记录", bag.getTitle().toString());
        assertEquals("300.00元", text(rows.get(0), R.id.record_amount_tv));

        // The server reads this collection on its own thread, so the change is made while holding
        // the same lock.
        synchronized (backend.state()) {
            // Index 4 is the seed's only bag bill, so the bag list reloads empty.
            backend.state().list("invoiceableBills").remove(4);
        }
        Activity empty = chooseList(2);
        waitUntil(() -> empty.findViewById(R.id.empty_view_fl).getVisibility() == View.VISIBLE);
        assertEquals("暂无可开票的记录", text(empty, R.id.empty_tip_tv));
        assertEquals(View.GONE, empty.findViewById(R.id.next_layout).getVisibility());
    }

    @Test
    public void invoiceRequestRefusesOtherParksAndInvoicedOrders() {
        // The two orders belong to parks 101 and 103; the server refuses to mix them.
        ApiException mixed = (ApiException) Backend.awaitError(ApiRequests.createInvoice(1, "东方红广场地下停车场", "101",
                Arrays.asList("R20240601080512101", "R20240603120011105")));
        assertEquals("只能为同一停车场的记录开票", mixed.getErrorMessage());
        Backend.await(ApiRequests.createInvoice(1, "东方红广场地下停车场", "101", Arrays.asList("R20240601080512101")));
        // The same order a second time is refused, because the order has now been invoiced.
        ApiException again = (ApiException) Backend.awaitError(ApiRequests.createInvoice(1, "东方红广场地下停车场", "101",
                Arrays.asList("R20240601080512101")));
        assertEquals("记录不存在或已开票", again.getErrorMessage());
    }

    @Test
    public void recordListShowsTheNewInvoiceAndOpensItsDetail() {
        Backend.await(ApiRequests.createInvoice(1, "东方红广场地下停车场", "101", Arrays.asList("R20240601080512101")));
        Activity admin = Robolectric.buildActivity(AdminInvoiceActivity.class).setup().get();
        admin.findViewById(R.id.invoice_record_btn).performClick();
        Intent intent = shadowOf(admin).getNextStartedActivity();
        assertEquals(2, intent.getBundleExtra("bundle").getInt("invoice_mode"));
        Activity activity = Robolectric.buildActivity(InvoiceRecordListActivity.class, intent).setup().get();

        // Two rows: the invoice just created comes first, then the seeded one that has already
        // been emailed.
        List<View> rows = waitForInvoices(activity, 2);
        assertEquals("东方红广场地下停车场", text(rows.get(0), R.id.park_name_tv));
        assertEquals("7.00元", text(rows.get(0), R.id.invoice_amount_tv));
        assertEquals("发票尚未发送", text(rows.get(0), R.id.email_tv));
        assertEquals("已发送至 chezhu@example.com", text(rows.get(1), R.id.email_tv));

        // Row 1 is the seeded invoice, whose detail page is named after its id.
        rows.get(1).performClick();
        Intent detail = waitForStarted(activity);
        assertEquals(backend.url() + "pages/invoice-I20240420183000.html", detail.getStringExtra("invoice_url"));
        assertEquals("发票详情", detail.getStringExtra("title"));
    }

    @Test
    public void sendInvoiceAgainChecksTheAddressThenSends() {
        Backend.await(ApiRequests.createInvoice(1, "东方红广场地下停车场", "101", Arrays.asList("R20240601080512101")));
        Activity activity = Robolectric.buildActivity(InvoiceRecordListActivity.class).setup().get();
        waitForInvoices(activity, 2).get(0).findViewById(R.id.send_again_tv).performClick();
        waitUntil(() -> activity.findViewById(R.id.email_address_et) != null);
        EditText email = activity.findViewById(R.id.email_address_et);
        View send = activity.findViewById(R.id.send_invoice_again_btn);
        // The address field opens empty, yet clicking send is still possible and is answered by
        // the format toast.
        assertEquals("", email.getText().toString());

        send.performClick();
        assertEquals("邮箱地址格式不正确", ShadowToast.getTextOfLatestToast());
        // An address of blanks only disables the button.
        email.setText("  ");
        assertFalse(send.isEnabled());
        // Missing a dot after the @ part, so it is rejected, and the server stays without an email
        // for the invoice.
        email.setText("chezhu@example");
        send.performClick();
        assertEquals("邮箱地址格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(list("invoices").get(1).has("email"));

        // Surrounding spaces are allowed: the button is enabled and the address is stored trimmed.
        email.setText(" new.owner@example.com ");
        assertTrue(send.isEnabled());
        send.performClick();
        waitUntil(() -> "发票已重新发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("new.owner@example.com", list("invoices").get(1).get("email").getAsString());
        // The dialog closes, the list reloads with the new address, and the screen title is back
        // to the record list.
        waitUntil(() -> activity.findViewById(R.id.email_address_et) == null);
        waitUntil(() -> "已发送至 new.owner@example.com".equals(text(waitForInvoices(activity, 2).get(0), R.id.email_tv)));
        assertEquals("开票记录", activity.getTitle().toString());
    }

    // ---- helpers

    private Activity chooseList(int invoiceBusi) {
        // The choose list reads its mode from the nested "bundle" extra: 1 lists parking bills and
        // 2 lists bag bills, as the tests use them.
        Bundle bundle = new Bundle();
        bundle.putInt("invoice_busi", invoiceBusi);
        Intent intent = new Intent().putExtra("bundle", bundle);
        return Robolectric.buildActivity(InvoiceOrderChooseListActivity.class, intent).setup().get();
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> entries = new ArrayList<>();
        synchronized (backend.state()) {
            // Copies the entries while holding the lock. The returned list is a snapshot, but its
            // JsonObjects are the server's own.
            for (JsonElement element : backend.state().list(name)) {
                entries.add(element.getAsJsonObject());
            }
        }
        return entries;
    }

    private static Intent waitForStarted(Activity activity) {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent; getNextStartedActivity removes it
        // from the queue as it returns it.
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static List<View> waitForRecords(Activity activity, int count) {
        return Screens.waitForRows(activity, R.id.park_record_list_rv, R.id.record_chk, count);
    }

    private static List<View> waitForInvoices(Activity activity, int count) {
        return Screens.waitForRows(activity, R.id.invoice_record_list_rv, R.id.send_again_tv, count);
    }

    private static CheckBox recordBox(Activity activity, int index) {
        // Always waits for four rows, so it only works while the list still shows all four seeded
        // parking records.
        return (CheckBox) waitForRecords(activity, 4).get(index).findViewById(R.id.record_chk);
    }

    private static boolean recordChecked(Activity activity, int index) {
        return recordBox(activity, index).isChecked();
    }
}
