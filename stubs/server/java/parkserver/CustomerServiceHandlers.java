package parkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Customer service: its phone number ("customerServicePhone"), complaints about parking bills
 * ("parkOrderAppeals", each about one of "parkRecords"), questions about a bag or anything else, and
 * the driver's feedback records ("feedbackRecords": bizType 1 other question, 2 complaint with its
 * appealId, 3 bag question with its bagId; "reply" once answered) with their details. Every
 * complaint or question adds a feedback record.
 */
class CustomerServiceHandlers {

    private static final DateTimeFormatter SENT_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
    private static final DateTimeFormatter SHOWN_TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");
    private static final DateTimeFormatter FEEDBACK_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String WAITING = "待处理";

    private final ParkState state;
    /** Owned entries, paging and stripping the owner, as the invoices do. */
    private final InvoiceHandlers entries;

    CustomerServiceHandlers(ParkState state) {
        this.state = state;
        this.entries = new InvoiceHandlers(state);
    }

    void register(ParkServer server) {
        server.route("GET", "driver/v2/api/customerServiceInfo", false, this::customerServiceInfo);
        server.route("GET", "charge/v2/api/parkOrders/msp/forFeedBack", true, this::complainableRecords);
        server.route("GET", "charge/v2/api/parkOrderAppeals/msp", true,
                call -> complainInfo(record(call, call.query.get("uniqueId"), call.query.get("parkId"))));
        server.route("POST", "charge/v2/api/parkOrderAppeals/msp", true, this::complain);
        server.route("GET", "charge/v2/api/parkOrderAppeals/msp/forFeedBack", true, this::complaintDetail);
        server.route("POST", "driver/v2/api/feedback", true, call -> feedback(call, 1, "其他问题"));
        server.route("POST", "driver/v2/api/feedbackBagIssue", true, this::bagFeedback);
        server.route("GET", "driver/v2/api/feedbackRecords", true, this::feedbackRecords);
        server.route("GET", "driver/v2/api/feedbackRecords/other/{recordId}", true,
                call -> feedbackState(feedbackRecord(call, 1)));
        server.route("GET", "driver/v2/api/feedbackRecords/bag/{recordId}", true, this::bagFeedbackDetail);
    }

    private Object customerServiceInfo(ParkServer.Call call) {
        Map<String, Object> result = new LinkedHashMap<>();
        JsonElement phone = state.value("customerServicePhone");
        result.put("phoneNumber", phone == null ? null : phone.getAsString());
        return result;
    }

    /** The driver's parking records not complained about yet, newest first. */
    private Object complainableRecords(ParkServer.Call call) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : entries.owned("parkRecords", call.driver)) {
            if (appeal(record) == null) {
                records.add(InvoiceHandlers.strip(record));
            }
        }
        records.sort((a, b) -> b.get("parkInTime").getAsString().compareTo(a.get("parkInTime").getAsString()));
        return InvoiceHandlers.page(call, records);
    }

    /**
     * A complaint about one of the driver's records that has none yet; types 1 (park time wrong) and
     * 3 (still billing) give the real park-in and park-out times, the park-in time before the
     * park-out time.
     */
    private Object complain(ParkServer.Call call) {
        JsonObject record = record(call, call.bodyString("uniqueId"), call.bodyString("parkId"));
        if (appeal(record) != null) {
            throw new ParkServer.ApiError("1402", "该账单已投诉");
        }
        int type = call.body.has("complainType") ? call.body.get("complainType").getAsInt() : 0;
        if (type < 1 || type > 5 && type != 99) {
            throw new ParkServer.ApiError("1403", "请选择投诉类型");
        }
        String content = content(call);
        JsonObject appeal = new JsonObject();
        if (type == 1 || type == 3) {
            LocalDateTime in = time(call.bodyString("parkInTime"));
            LocalDateTime out = time(call.bodyString("parkOutTime"));
            if (!in.isBefore(out)) {
                throw new ParkServer.ApiError("1404", "入场时间须早于离场时间");
            }
            appeal.addProperty("parkingStartTime", SHOWN_TIME.format(in));
            appeal.addProperty("parkingLeaveTime", SHOWN_TIME.format(out));
        }
        long appealId = nextId("parkOrderAppeals", "appealId");
        appeal.addProperty("appealId", appealId);
        appeal.addProperty("driverId", call.driver.driverId);
        appeal.add("uniqueId", record.get("uniqueId"));
        appeal.addProperty("state", 1);
        appeal.addProperty("stateTitle", WAITING);
        appeal.addProperty("stateContent", "投诉已提交，请耐心等待处理结果");
        appeal.addProperty("complainType", type);
        appeal.addProperty("complainReason", content);
        state.list("parkOrderAppeals").add(appeal);
        addRecord(call, 2, "停车账单投诉", content).addProperty("appealId", appealId);
        return null;
    }

    private Object complaintDetail(ParkServer.Call call) {
        for (JsonObject appeal : entries.owned("parkOrderAppeals", call.driver)) {
            if (appeal.get("appealId").getAsString().equals(call.query.get("appealId"))) {
                JsonObject record = record(call, appeal.get("uniqueId").getAsString(), null);
                JsonObject detail = complainInfo(record);
                detail.add("parkRecordInfo", InvoiceHandlers.strip(record));
                return detail;
            }
        }
        throw new ParkServer.ApiError("1405", "投诉不存在");
    }

    /** The record's times and, once complained about, the complaint (ComplainInfo's fields). */
    private JsonObject complainInfo(JsonObject record) {
        JsonObject appeal = appeal(record);
        JsonObject info = appeal == null ? new JsonObject() : InvoiceHandlers.strip(appeal);
        info.add("parkInTime", record.get("parkInTime"));
        info.add("parkOutTime", record.get("parkOutTime"));
        return info;
    }

    /** The driver's bags as the app reads them (BagInfo), with their plates and parks. */
    private Object bagFeedback(ParkServer.Call call) {
        JsonObject bag = bag(call.driver, call.bodyString("bagId"));
        feedback(call, 3, "包期问题").add("bagId", bag.get("bagId"));
        return null;
    }

    /** Newest first. */
    private Object feedbackRecords(ParkServer.Call call) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : entries.owned("feedbackRecords", call.driver)) {
            records.add(0, InvoiceHandlers.strip(record));
        }
        return InvoiceHandlers.page(call, records);
    }

    /** The question and how far it is handled (FeedbackStateInfo): 1 waiting, 2 answered. */
    private static JsonObject feedbackState(JsonObject record) {
        JsonElement reply = record.get("reply");
        boolean answered = reply != null && !reply.isJsonNull();
        JsonObject info = new JsonObject();
        info.addProperty("state", answered ? 2 : 1);
        info.add("stateTitle", record.get("state"));
        info.addProperty("stateContent", answered ? reply.getAsString() : "您的反馈已提交，客服将尽快处理");
        info.add("questionDesc", record.get("content"));
        return info;
    }

    /** A bag question's state with its bag (QuestionFeedbackInfo). */
    private Object bagFeedbackDetail(ParkServer.Call call) {
        JsonObject record = feedbackRecord(call, 3);
        JsonObject bag = bag(call.driver, record.get("bagId").getAsString());
        JsonObject bagBill = new JsonObject();
        bagBill.addProperty("plateNo", joined(named("plates", "plateId", "plateNo", bag.getAsJsonArray("plateIds")), "plateNo"));
        bagBill.add("parkTime", bag.get("validTime"));
        bagBill.addProperty("parkName", joined(named("parks", "parkId", "parkName", bag.getAsJsonArray("parkIds")), "parkName"));
        JsonObject info = feedbackState(record);
        info.add("bagBill", bagBill);
        return info;
    }

    private JsonObject feedback(ParkServer.Call call, int bizType, String title) {
        return addRecord(call, bizType, title, content(call));
    }

    private JsonObject addRecord(ParkServer.Call call, int bizType, String title, String content) {
        JsonObject record = new JsonObject();
        record.addProperty("recordId", nextId("feedbackRecords", "recordId"));
        record.addProperty("driverId", call.driver.driverId);
        record.addProperty("bizType", bizType);
        record.addProperty("title", title);
        record.addProperty("content", content);
        record.addProperty("feedbackTime", FEEDBACK_TIME.format(LocalDateTime.now()));
        record.addProperty("state", WAITING);
        state.list("feedbackRecords").add(record);
        return record;
    }

    private JsonObject feedbackRecord(ParkServer.Call call, int bizType) {
        for (JsonObject record : entries.owned("feedbackRecords", call.driver)) {
            if (record.get("recordId").getAsString().equals(call.pathParams.get("recordId"))
                    && record.get("bizType").getAsInt() == bizType) {
                return record;
            }
        }
        throw new ParkServer.ApiError("1406", "反馈记录不存在");
    }

    /** One of the driver's parking records (parkId null: any park). */
    JsonObject record(ParkServer.Call call, String uniqueId, String parkId) {
        for (JsonObject record : entries.owned("parkRecords", call.driver)) {
            if (record.get("uniqueId").getAsString().equals(uniqueId)
                    && (parkId == null || record.get("parkId").getAsString().equals(parkId))) {
                return record;
            }
        }
        throw new ParkServer.ApiError("1401", "账单不存在");
    }

    private JsonObject appeal(JsonObject record) {
        for (JsonElement element : state.list("parkOrderAppeals")) {
            if (element.getAsJsonObject().get("uniqueId").equals(record.get("uniqueId"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject bag(ParkState.Driver driver, String bagId) {
        for (JsonObject bag : entries.owned("bags", driver)) {
            if (bag.get("bagId").getAsString().equals(bagId)) {
                return bag;
            }
        }
        throw new ParkServer.ApiError("1304", "包期不存在");
    }

    /** The entries of list whose idField is one of ids, each with only its id and its name. */
    private JsonArray named(String list, String idField, String nameField, JsonArray ids) {
        JsonArray result = new JsonArray();
        for (JsonElement element : state.list(list)) {
            JsonObject entry = element.getAsJsonObject();
            if (ids.contains(entry.get(idField))) {
                JsonObject item = new JsonObject();
                item.add(idField, entry.get(idField));
                item.add(nameField, entry.get(nameField));
                result.add(item);
            }
        }
        return result;
    }

    private static String joined(JsonArray items, String field) {
        List<String> names = new ArrayList<>();
        for (JsonElement item : items) {
            names.add(item.getAsJsonObject().get(field).getAsString());
        }
        return String.join("，", names);
    }

    private long nextId(String list, String idField) {
        long id = 0;
        for (JsonElement element : state.list(list)) {
            id = Math.max(id, element.getAsJsonObject().get(idField).getAsLong());
        }
        return id + 1;
    }

    private static String content(ParkServer.Call call) {
        String content = call.bodyString("content");
        if (content == null || content.trim().isEmpty()) {
            throw new ParkServer.ApiError("1400", "请填写问题描述");
        }
        return content;
    }

    private static LocalDateTime time(String text) {
        try {
            return LocalDateTime.parse(text == null ? "" : text, SENT_TIME);
        } catch (DateTimeParseException e) {
            throw new ParkServer.ApiError("400", "请选择入场和离场时间");
        }
    }
}
