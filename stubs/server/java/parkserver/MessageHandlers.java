package parkserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The driver's messages ("messages": each has a driverId and isRead 0/1; type and extra tell the
 * screen it opens), newest first and paged, with the unread count, marking read (one message, or
 * all with messageId 0) and deleting; public notices ("publicityMessages"), paged.
 */
class MessageHandlers {

    private final ParkState state;

    MessageHandlers(ParkState state) {
        this.state = state;
    }

    void register(ParkServer server) {
        server.route("GET", "message/v2/api/appMessages", true, this::appMessages);
        server.route("GET", "message/v2/api/unreadMessageCount", true, this::unreadMessageCount);
        server.route("POST", "message/v2/api/readMessage", true, this::readMessage);
        server.route("DELETE", "message/v2/api/appMessages/{msgId}", true, this::deleteMessage);
        server.route("GET", "publicity/v2/api/messages", false, this::publicMessages);
    }

    private List<JsonObject> owned(ParkServer.Call call) {
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement element : state.list("messages")) {
            JsonObject message = element.getAsJsonObject();
            if (message.get("driverId").getAsLong() == call.driver.driverId) {
                messages.add(message);
            }
        }
        return messages;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> messages) {
        messages.sort(Collections.reverseOrder((a, b) ->
                a.get("createTime").getAsString().compareTo(b.get("createTime").getAsString())));
        return messages;
    }

    private Object appMessages(ParkServer.Call call) {
        return InvoiceHandlers.page(call, newestFirst(owned(call)));
    }

    private Object publicMessages(ParkServer.Call call) {
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement element : state.list("publicityMessages")) {
            messages.add(element.getAsJsonObject());
        }
        return InvoiceHandlers.page(call, newestFirst(messages));
    }

    private Object unreadMessageCount(ParkServer.Call call) {
        int count = 0;
        for (JsonObject message : owned(call)) {
            count += message.get("isRead").getAsInt() == 0 ? 1 : 0;
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", count);
        return result;
    }

    private Object readMessage(ParkServer.Call call) {
        long messageId = call.body.has("messageId") ? call.body.get("messageId").getAsLong() : 0;
        if (messageId == 0) {
            for (JsonObject message : owned(call)) {
                message.addProperty("isRead", 1);
            }
        } else {
            message(call, messageId).addProperty("isRead", 1);
        }
        return null;
    }

    private Object deleteMessage(ParkServer.Call call) {
        long messageId;
        try {
            messageId = Long.parseLong(call.pathParams.get("msgId"));
        } catch (NumberFormatException e) {
            throw new ParkServer.ApiError("400", "参数错误");
        }
        state.list("messages").remove(message(call, messageId));
        return null;
    }

    private JsonObject message(ParkServer.Call call, long messageId) {
        for (JsonObject message : owned(call)) {
            if (message.get("messageId").getAsLong() == messageId) {
                return message;
            }
        }
        throw new ParkServer.ApiError("2001", "消息不存在");
    }
}
