/*
 * Exercises the message centre: the detail screen, the personal and public lists, deletion, the
 * notification tip, the mapping from message type to target screen, push handling and read
 * marking. UI tests build activities with Robolectric and poll with waitUntil. API-level tests
 * call ApiRequests directly through await or awaitError against the backend that the Backend rule
 * runs, and they check both the returned values and the backend's JSON state. The counts asserted
 * below show a seed of seven personal messages, four of them unread, and one public notice.
 */
package com.hikvision.park.user.message;

import static android.os.Looper.getMainLooper;
import static com.hikvision.park.testing.Backend.await;
import static com.hikvision.park.testing.Backend.awaitError;
import static com.hikvision.park.testing.Screens.latestDialog;
import static com.hikvision.park.testing.Screens.text;
import static com.hikvision.park.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.request.ApiRequests;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.hikvision.common.generic.ModifierData;
import com.hikvision.park.R;
import com.hikvision.park.common.activity.NotificationBusActivity;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.api.bean.request.MessageReadRequest;
import com.hikvision.park.common.api.bean.response.MessageBean;
import com.hikvision.park.common.util.AppPrefs;
import com.hikvision.park.common.util.MessageIntentFactory;
import com.hikvision.park.park.ParkRecordDetailActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.user.park.pay.ParkingPayListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public Backend backend = Backend.loggedIn();

    @Test
    public void messageDetailShowsTheMessage() {
        // Page 1 with a page size of 20 returns all seven seeded messages, and the first of them
        // is handed to the screen under the message extra.
        MessageBean message = await(ApiRequests.getPersonalMessageList(1, 20)).getList().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("message", message);
        Activity activity = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        waitUntil(() -> "消息详情".contentEquals(activity.getTitle()));
        assertEquals("系统维护通知", text(activity, R.id.message_title_tv));
        assertEquals("2024-06-07 22:00:00", text(activity, R.id.message_time_tv));
        assertEquals("6月8日0点至2点系统维护，期间暂停线上缴费。", text(activity, R.id.message_content_tv));
    }

    /**
     * The h1000dp qualifier gives a 1000dp-tall screen so that at least the first four rows are
     * laid out as child views; position 6 still needs a scroll.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void messageListShowsMessagesByDayMarksThemReadAndOpensABill() {
        // The local unread count starts at 4 to match the backend's four unread messages; opening
        // the list must bring both of them to 0.
        AppPrefs.setUnreadMessageCount(RuntimeEnvironment.getApplication(), 4);
        FragmentActivity activity = Robolectric.buildActivity(UserMessageListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.personal_message_list_recycler_view);
        waitUntil(() -> list.getChildCount() >= 4);
        // titles reads the adapter, so all seven messages are listed even though only some rows
        // exist as views.
        assertEquals("[系统维护通知, 账号登录提醒, 欠费提醒, 包期即将到期, 优惠券到账, 反馈已回复, 停车缴费成功]",
                titles(list).toString());
        View first = list.getChildAt(0);
        assertEquals("2024-06-07", text(first, R.id.date_tv));
        assertEquals("22:00", text(first, R.id.message_time_tv));
        assertEquals("点击查看", text(first, R.id.view_message_tv));
        // 5001 opens nothing; the second message of a day has no date above it
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.view_message_tv).getVisibility());
        // Row 2 starts a new day and shows its date, while row 3 falls on the same day and hides
        // it.
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.date_tv).getVisibility());
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.date_tv).getVisibility());
        // The screen marks everything read, first in the local count and then on the server.
        waitUntil(() -> AppPrefs.getUnreadMessageCount(activity) == 0);
        assertEquals(0, await(ApiRequests.requestMessageCount()).getCount());

        list.getChildAt(1).performClick();
        // Idling lets any start request from the click be recorded; a null next activity means the
        // click opened nothing.
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Scrolling and then idling gives position 6 a bound view holder, because
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        list.scrollToPosition(6);
        shadowOf(getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        Intent bill = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParkRecordDetailActivity.class.getName(), bill.getComponent().getClassName());
        // The bill's record is passed inside a bundle extra named bundle, as unique_id and
        // park_id.
        assertEquals("R20240601080512101", bill.getBundleExtra("bundle").getString("unique_id"));
        assertEquals(101, bill.getBundleExtra("bundle").getLong("park_id"));
    }

    @Test
    public void deletingAMessageRemovesIt() {
        FragmentActivity activity = Robolectric.buildActivity(UserMessageListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.personal_message_list_recycler_view);
        waitUntil(() -> list.getChildCount() >= 1);
        list.getChildAt(0).performLongClick();
        // The long press shows a confirmation dialog fragment; idling lets it appear before
        // latestDialog reads it.
        shadowOf(getMainLooper()).idle();
        View dialog = latestDialog(activity).requireView();
        assertEquals("确定删除这条消息吗？", text(dialog, R.id.message_tv));
        dialog.findViewById(R.id.positive_btn).performClick();
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The removed message was the first row, so the second title now leads and the backend
        // list drops from seven to six.
        assertEquals("账号登录提醒", titles(list).get(0));
        assertEquals(6, backend.state().list("messages").size());
        // A delete of id 506 is refused, and awaitError's message joins the server's code and text
        // as "2001: ...".
        assertEquals("2001: 消息不存在", awaitError(ApiRequests.deleteMessage(506)).getMessage());
    }

    @Test
    public void publicNoticesCannotBeDeleted() {
        FragmentActivity activity = Robolectric.buildActivity(UserMessageListActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // Tab 1 holds the public notices in a separate RecyclerView.
        RecyclerView list = activity.findViewById(R.id.public_message_list_recycler_view);
        waitUntil(() -> list.getChildCount() >= 1);
        assertEquals("端午节停车优惠", text(list.getChildAt(0), R.id.message_title_tv));
        list.getChildAt(0).performLongClick();
        // A notice is refused at once with a toast and no dialog, and the single public notice
        // stays on the backend.
        assertEquals("公告不能删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.state().list("publicityMessages").size());
    }

    @Test
    public void notificationTipOpensSettingsOrClosesForGood() {
        Application app = RuntimeEnvironment.getApplication();
        // With notifications reported as off, the tip is shown.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        FragmentActivity activity = Robolectric.buildActivity(UserMessageListActivity.class).setup().get();
        View tip = activity.findViewById(R.id.notification_open_tip_layout);
        assertEquals(View.VISIBLE, tip.getVisibility());
        activity.findViewById(R.id.open_btn).performClick();
        // The open button sends the user to this app's notification settings page.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.close_btn).performClick();
        assertEquals(View.GONE, tip.getVisibility());
        // A fresh instance keeps the tip hidden, so closing it is remembered beyond the activity
        // that showed it.
        Activity again = Robolectric.buildActivity(UserMessageListActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.notification_open_tip_layout).getVisibility());
    }

    /** Each type opens its screen; a bill message without its record opens the list. */
    @Test
    public void messageTypesOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        List<MessageBean> messages = await(ApiRequests.getPersonalMessageList(1, 20)).getList();
        List<String> targets = new ArrayList<>();
        for (MessageBean message : messages) {
            // Each of the seven seeded messages is mapped in list order to the component its
            // intent targets.
            targets.add(MessageIntentFactory.buildMessageIntent(app, message).getComponent().getShortClassName());
        }
        assertEquals("[.user.message.MessageDetailActivity, .user.message.UserMessageListActivity, "
                + ".user.park.pay.ParkingPayListActivity, .user.bag.detail.BagDetailActivity, "
                + ".user.coupon.UserCouponListActivity, .customerservice.feedback.detail.FeedBackDetailActivity, "
                + ".park.ParkRecordDetailActivity]", targets.toString());
        // The bag message carries bagId 401 inside the bundle extra, while the feedback message
        // carries record_id 701 as a plain extra.
        assertEquals(401, MessageIntentFactory.buildMessageIntent(app, messages.get(3))
                .getBundleExtra("bundle").getLong("bagId"));
        assertEquals(701, MessageIntentFactory.buildMessageIntent(app, messages.get(5)).getLongExtra("record_id", 0));
        MessageBean bill = messages.get(6);
        // An empty Extra removes the bill's record; the message still counts as actionable, but
        // its intent falls back to the message list.
        bill.setExtra(new MessageBean.Extra());
        assertTrue(MessageIntentFactory.isMessageActionable(bill));
        assertEquals(UserMessageListActivity.class.getName(),
                MessageIntentFactory.buildMessageIntent(app, bill).getComponent().getClassName());
        bill.setType(7002);    // a complaint reply without its record
        assertEquals(UserMessageListActivity.class.getName(),
                MessageIntentFactory.buildMessageIntent(app, bill).getComponent().getClassName());
    }

    @Test
    public void pushNotificationOpensItsScreenAndMarksItRead() {
        AppPrefs.setUnreadMessageCount(RuntimeEnvironment.getApplication(), 4);
        // The body extra is JSON whose extra.extra object carries messageId 502 and type 4006.
        Intent push = new Intent().putExtra("body", "{\"extra\":{\"extra\":{\"messageId\":502,\"type\":4006}}}");
        NotificationBusActivity activity = Robolectric.buildActivity(NotificationBusActivity.class, push).setup().get();
        // After setup, onMessage is also called directly with the same intent.
        activity.onMessage(push);
        waitUntil(activity::isFinishing);
        Intent payList = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParkingPayListActivity.class.getName(), payList.getComponent().getClassName());
        // Type 4006 opens the payment list with initial_type 2.
        assertEquals(2, payList.getIntExtra("initial_type", 0));
        // Opening message 502 lowers the unread count from 4 to 3, both in AppPrefs and on the
        // server.
        assertEquals(3, AppPrefs.getUnreadMessageCount(activity));
        assertEquals(3, await(ApiRequests.requestMessageCount()).getCount());
    }

    @Test
    public void pushOfATypeTheAppDoesNotKnowOpensTheList() {
        // This push sets isFromUm and places the message JSON directly under extra, unlike the
        // nested body form above; setup alone handles it.
        Intent push = new Intent().putExtra("isFromUm", true)
                .putExtra("extra", "{\"messageId\":504,\"type\":9001,\"title\":\"新功能\"}");
        NotificationBusActivity activity = Robolectric.buildActivity(NotificationBusActivity.class, push).setup().get();
        waitUntil(activity::isFinishing);
        assertEquals(UserMessageListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Message 504 is marked read, so the server count falls from 4 to 3 even though the app
        // does not know its type.
        assertEquals(3, await(ApiRequests.requestMessageCount()).getCount());
    }

    /** Reading one message or all of them lowers the unread count; an unknown message is refused. */
    @Test
    public void readingMessagesLowersTheUnreadCount() {
        assertEquals(4, await(ApiRequests.requestMessageCount()).getCount());
        // Worked sequence: 4 unread; reading 502 leaves 3; id 999 is refused with code 2001; id 0
        // reads all the rest, leaving 0.
        await(ApiRequests.readMessage(read(502)));
        assertEquals(3, await(ApiRequests.requestMessageCount()).getCount());
        assertEquals("2001: 消息不存在", awaitError(ApiRequests.readMessage(read(999))).getMessage());
        await(ApiRequests.readMessage(read(0)));
        assertEquals(0, await(ApiRequests.requestMessageCount()).getCount());
        // After reading id 0, every stored message has isRead set to 1, not just the ones still
        // counted.
        for (JsonElement message : backend.state().list("messages")) {
            assertEquals(1, message.getAsJsonObject().get("isRead").getAsInt());
        }
    }

    /**
     * Builds a read request carrying only the message id; these tests use 0 to read everything.
     */
    private static MessageReadRequest read(long messageId) {
        MessageReadRequest request = new MessageReadRequest();
        request.setMessageId(messageId);
        return request;
    }

    @SuppressWarnings("unchecked")
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // The unchecked cast expects each item to wrap a MessageBean in a ModifierData with a
        // Boolean; there is no adapter null check, so call this only after rows exist.
        for (ModifierData<MessageBean, Boolean> item
                : ((CommonAdapter<ModifierData<MessageBean, Boolean>>) list.getAdapter()).getData()) {
            titles.add(item.getData().getTitle());
        }
        return titles;
    }
}
