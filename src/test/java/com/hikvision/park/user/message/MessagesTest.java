package com.hikvision.park.user.message;

import static com.hikvision.park.testing.Backend.await;
import static com.hikvision.park.testing.Backend.awaitError;
import static com.hikvision.park.testing.Screens.text;
import static com.hikvision.park.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.cloud.api.request.ApiRequests;
import com.google.gson.JsonElement;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.request.MessageReadRequest;
import com.hikvision.park.common.api.bean.response.MessageBean;
import com.hikvision.park.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public Backend backend = Backend.loggedIn();

    @Test
    public void messageDetailShowsTheMessage() {
        MessageBean message = await(ApiRequests.getPersonalMessageList(1, 20)).getList().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("message", message);
        Activity activity = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        waitUntil(() -> "消息详情".contentEquals(activity.getTitle()));
        assertEquals("系统维护通知", text(activity, R.id.message_title_tv));
        assertEquals("2024-06-07 22:00:00", text(activity, R.id.message_time_tv));
        assertEquals("6月8日0点至2点系统维护，期间暂停线上缴费。", text(activity, R.id.message_content_tv));
    }

    /** Reading one message or all of them lowers the unread count; an unknown message is refused. */
    @Test
    public void readingMessagesLowersTheUnreadCount() {
        assertEquals(4, await(ApiRequests.requestMessageCount()).getCount());
        await(ApiRequests.readMessage(read(502)));
        assertEquals(3, await(ApiRequests.requestMessageCount()).getCount());
        assertEquals("2001: 消息不存在", awaitError(ApiRequests.readMessage(read(999))).getMessage());
        await(ApiRequests.readMessage(read(0)));
        assertEquals(0, await(ApiRequests.requestMessageCount()).getCount());
        for (JsonElement message : backend.state().list("messages")) {
            assertEquals(1, message.getAsJsonObject().get("isRead").getAsInt());
        }
    }

    private static MessageReadRequest read(long messageId) {
        MessageReadRequest request = new MessageReadRequest();
        request.setMessageId(messageId);
        return request;
    }
}
