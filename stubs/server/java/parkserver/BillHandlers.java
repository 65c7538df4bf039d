package parkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parking bills ("parkRecords"): the driver's records by kind (requestType 1 in the park, 2 left
 * the park unpaid: arrears, 3 paid), a bill's detail with its fee worked out from its times and the
 * park's "feeRule" and the coupons chosen for it, the coupons it can take, its payments and the
 * arrears of its plate; paying one bill (with its coupons) or several arrears at once through
 * PayHandlers, the state of such an order, and rating a paid parking. A paid record keeps its
 * payments in "payRecords", the coupons it used in "couponInfo" and its rating in "evaluation".
 */
class BillHandlers {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");
    private static final String ALL_PARKS = "全部停车场";
    private static final int IN_PARK = 1;
    private static final int LEFT = 2;
    private static final int PAID = 3;

    private final ParkState state;
    private final InvoiceHandlers entries;
    private final PayHandlers payments;
    private final CustomerServiceHandlers customerService;

    BillHandlers(ParkState state) {
        this.state = state;
        this.entries = new InvoiceHandlers(state);
        this.payments = new PayHandlers(state);
        this.customerService = new CustomerServiceHandlers(state);
    }

    void register(ParkServer server) {
        server.route("GET", "charge/v2/api/parkOrders/msp", true, this::records);
        server.route("POST", "charge/v2/api/parkOrders/msp/detail", true, this::detail);
        server.route("GET", "charge/v2/api/parkOrders/msp/usableCoupons", true,
                call -> list(usableCoupons(call.driver, record(call, call.query.get("uniqueId"), call.query.get("parkId")))));
        server.route("GET", "charge/v2/api/parkOrders/msp/payRecords", true,
                call -> list(record(call, call.query.get("uniqueId"), call.query.get("parkId")).getAsJsonArray("payRecords")));
        server.route("GET", "charge/v2/api/parkOrders/msp/arrearsRecords", true, this::arrearsRecords);
        server.route("POST", "charge/v2/api/payCharges", true, this::payBill);
        server.route("POST", "charge/v2/api/payCharges/batch", true, this::payBatch);
        server.route("GET", "charge/v2/api/payCharges/sync/{billNo}", true,
                call -> orderState(payments.order(call.driver, call.pathParams.get("billNo")).get("orderState").getAsInt()));
        server.route("POST", "charge/v2/api/canbeEvaluate", true,
                call -> orderState(rateable(record(call, call.bodyString("uniqueId"), call.bodyString("parkId"))) ? 1 : 0));
        server.route("POST", "charge/v2/api/evaluations", true, this::evaluate);
    }

    /** One kind of the records of the driver's plates, newest first. */
    private Object records(ParkServer.Call call) {
        String requestType = call.query.get("requestType");
        JsonArray plates = new JsonArray();
        entries.owned("plates", call.driver).forEach(plate -> plates.add(plate.get("plateNo")));
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : entries.owned("parkRecords", call.driver)) {
            if (String.valueOf(kind(record)).equals(requestType) && plates.contains(record.get("plateNo"))) {
                records.add(view(record));
            }
        }
        records.sort((a, b) -> b.get("parkInTime").getAsString().compareTo(a.get("parkInTime").getAsString()));
        return InvoiceHandlers.page(call, records);
    }

    /**
     * The bill with the coupons the driver chose (payFlag 1: orderIds, none when empty; otherwise no
     * choice yet) and the arrears its plate owes elsewhere.
     */
    private Object detail(ParkServer.Call call) {
        JsonObject record = record(call, call.bodyString("driverJid"), call.bodyString("parkId"));
        JsonObject view = view(record);
        int arrears = 0;
        for (JsonObject other : arrears(call.driver, record)) {
            arrears += other.get("unpaidAmount").getAsInt();
        }
        view.addProperty("arrearsAmount", arrears);
        view.add("arrearsPlateNo", record.get("plateNo"));
        int paid = record.get("paidAmount").getAsInt();
        view.addProperty("actualPaidFlag", paid > 0 ? 1 : 0);
        view.addProperty("actualPaid", paid);
        view.addProperty("preCharge", 0);
        view.addProperty("parkMinutes", minutes(record));
        if (kind(record) == PAID) {
            view.addProperty("couponEnabled", 0);
            view.addProperty("stateTitle", "已缴费");
            JsonArray payRecords = record.getAsJsonArray("payRecords");
            view.addProperty("stateContent", "缴费时间 " + payRecords.get(payRecords.size() - 1)
                    .getAsJsonObject().get("payTime").getAsString());
            return view;
        }
        boolean chosen = call.body.has("payFlag") && call.body.get("payFlag").getAsInt() == 1;
        List<JsonObject> coupons = chosen ? coupons(call, record, call.body.getAsJsonArray("orderIds")) : Collections.emptyList();
        int discount = discount(record, coupons);
        view.addProperty("couponEnabled", 1);
        view.addProperty("couponStatus", usableCoupons(call.driver, record).isEmpty() ? 4 : chosen && coupons.isEmpty() ? 2 : 1);
        if (!coupons.isEmpty()) {
            view.add("couponInfo", couponInfo(coupons, discount));
        }
        view.addProperty("unpaidAmount", record.get("unpaidAmount").getAsInt() - discount);
        return view;
    }

    /** The record as the lists read it (ParkRecordInfo), an unpaid fee brought up to now. */
    private JsonObject view(JsonObject record) {
        int kind = kind(record);
        if (kind != PAID) {
            charge(record);
        }
        JsonObject view = InvoiceHandlers.strip(record);
        view.remove("payRecords");
        view.remove("evaluation");
        view.addProperty("recordType", kind);
        view.addProperty("arrearsAmount", kind == LEFT ? record.get("unpaidAmount").getAsInt() : 0);
        view.addProperty("batchPayable", kind == LEFT);
        view.add("payCapacities", state.value("payTypes"));
        return view;
    }

    private static int kind(JsonObject record) {
        return record.get("payState").getAsInt() == 1 ? PAID : record.get("parkState").getAsInt();
    }

    /** Works out the fee of an unpaid record from its times (up to now while in the park). */
    private void charge(JsonObject record) {
        int minutes = minutes(record);
        int fee = fee(park(record), minutes);
        record.addProperty("totalFee", fee);
        record.addProperty("unpaidAmount", Math.max(0, fee - record.get("paidAmount").getAsInt()));
        record.addProperty("parkDuration", minutes >= 60 ? minutes / 60 + "小时" + minutes % 60 + "分" : minutes + "分");
    }

    private static int minutes(JsonObject record) {
        LocalDateTime in = LocalDateTime.parse(record.get("parkInTime").getAsString(), TIME);
        JsonElement out = record.get("parkOutTime");
        LocalDateTime end = out == null || out.isJsonNull() ? LocalDateTime.now() : LocalDateTime.parse(out.getAsString(), TIME);
        return (int) Math.max(0, Duration.between(in, end).toMinutes());
    }

    /**
     * The park's fee for minutes: nothing within freeMinutes, else halfHourFee a started half hour,
     * or firstHourFee and nextHourFee a started hour after it; each whole day at most dayCap.
     */
    static int fee(JsonObject park, int minutes) {
        JsonObject rule = park.getAsJsonObject("feeRule");
        if (rule == null) {
            return 0;
        }
        int cap = rule.get("dayCap").getAsInt();
        int rest = minutes % (24 * 60);
        int fee = 0;
        if (rest > rule.get("freeMinutes").getAsInt()) {
            fee = rule.has("halfHourFee") ? (rest + 29) / 30 * rule.get("halfHourFee").getAsInt()
                    : rule.get("firstHourFee").getAsInt() + (Math.max(0, rest - 60) + 59) / 60 * rule.get("nextHourFee").getAsInt();
        }
        return minutes / (24 * 60) * cap + Math.min(cap, fee);
    }

    private JsonObject park(JsonObject record) {
        for (JsonElement element : state.list("parks")) {
            if (element.getAsJsonObject().get("parkId").equals(record.get("parkId"))) {
                return element.getAsJsonObject();
            }
        }
        throw new ParkServer.ApiError("1201", "停车场不存在");
    }

    /** The driver's unused coupons that fit the record's park and plate. */
    private List<JsonObject> usableCoupons(ParkState.Driver driver, JsonObject record) {
        List<JsonObject> coupons = new ArrayList<>();
        for (JsonElement element : state.list("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            JsonElement plate = coupon.get("specifiedPlate");
            if (coupon.has("driverId") && coupon.get("driverId").getAsLong() == driver.driverId
                    && coupon.get("state").getAsInt() == 1
                    && (ALL_PARKS.equals(coupon.get("parkingScope").getAsString())
                    || coupon.get("parkingScope").getAsString().contains(record.get("parkName").getAsString()))
                    && (plate == null || plate.getAsString().equals(record.get("plateNo").getAsString()))) {
                coupons.add(coupon);
            }
        }
        return coupons;
    }

    /** The chosen coupons (codes may come comma-joined): usable on the record, several only when all stack and are of one type. */
    private List<JsonObject> coupons(ParkServer.Call call, JsonObject record, JsonArray codes) {
        List<JsonObject> usable = usableCoupons(call.driver, record);
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonElement element : codes == null ? new JsonArray() : codes) {
            for (String code : element.getAsString().split(",")) {
                JsonObject coupon = usable.stream().filter(c -> c.get("couponCode").getAsString().equals(code))
                        .findFirst().orElseThrow(() -> new ParkServer.ApiError("1601", "优惠券不可用"));
                if (!chosen.isEmpty() && (coupon.get("stackable").getAsInt() != 1 || chosen.get(0).get("stackable").getAsInt() != 1
                        || !coupon.get("couponType").equals(chosen.get(0).get("couponType")))) {
                    throw new ParkServer.ApiError("1602", "所选优惠券不能叠加使用");
                }
                chosen.add(coupon);
            }
        }
        return chosen;
    }

    /** What the coupons take off the record's unpaid fee: type 1 their amounts, 3 all, 4 their minutes' fee. */
    private int discount(JsonObject record, List<JsonObject> coupons) {
        int due = record.get("unpaidAmount").getAsInt();
        int discount = 0;
        for (JsonObject coupon : coupons) {
            int type = coupon.get("couponType").getAsInt();
            discount += type == 1 || type == 4 ? coupon.get("amount").getAsInt() : type == 3 ? due : 0;
        }
        if (!coupons.isEmpty() && coupons.get(0).get("couponType").getAsInt() == 4) {
            discount = record.get("totalFee").getAsInt() - fee(park(record), Math.max(0, minutes(record) - discount));
        }
        return Math.min(due, discount);
    }

    private static JsonObject couponInfo(List<JsonObject> coupons, int discount) {
        List<String> codes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (JsonObject coupon : coupons) {
            codes.add(coupon.get("couponCode").getAsString());
            names.add(coupon.get("couponName").getAsString());
        }
        JsonObject info = new JsonObject();
        info.addProperty("couponCode", String.join(",", codes));
        info.addProperty("couponName", String.join("，", names));
        info.addProperty("discount", discount);
        return info;
    }

    /** The other records of the record's plate left unpaid, oldest first. */
    private List<JsonObject> arrears(ParkState.Driver driver, JsonObject record) {
        List<JsonObject> arrears = new ArrayList<>();
        for (JsonObject other : entries.owned("parkRecords", driver)) {
            if (other != record && kind(other) == LEFT && other.get("plateNo").equals(record.get("plateNo"))) {
                arrears.add(view(other));
            }
        }
        return arrears;
    }

    private Object arrearsRecords(ParkServer.Call call) {
        JsonObject record = record(call, call.query.get("uniqueId"), call.query.get("parkId"));
        if (!record.get("plateNo").getAsString().equals(call.query.get("plateNo"))) {
            throw new ParkServer.ApiError("1603", "车牌与账单不符");
        }
        return list(arrears(call.driver, record));
    }

    /** One unpaid bill, less its coupons (orderIds), paid with autoPay's pay type. */
    private Object payBill(ParkServer.Call call) {
        JsonObject record = record(call, call.bodyString("driverJid"), call.bodyString("parkId"));
        unpaid(record);
        List<JsonObject> coupons = coupons(call, record, call.body.getAsJsonArray("orderIds"));
        return pay(call, Collections.singletonList(record), discount(record, coupons), coupons);
    }

    /** Several arrears (payIds) in one order, without coupons. */
    private Object payBatch(ParkServer.Call call) {
        List<JsonObject> records = new ArrayList<>();
        JsonArray ids = call.body.has("payIds") ? call.body.getAsJsonArray("payIds") : new JsonArray();
        for (JsonElement id : ids) {
            JsonObject record = record(call, id.getAsString(), null);
            unpaid(record);
            if (kind(record) != LEFT) {
                throw new ParkServer.ApiError("1604", "在场停车不能批量缴费");
            }
            records.add(record);
        }
        if (records.isEmpty()) {
            throw new ParkServer.ApiError("1605", "请选择要缴费的账单");
        }
        return pay(call, records, 0, Collections.emptyList());
    }

    /** Refuses a paid record; else brings its fee up to now. */
    private void unpaid(JsonObject record) {
        if (kind(record) == PAID) {
            throw new ParkServer.ApiError("1606", "账单已缴清，请勿重复缴费");
        }
        charge(record);
    }

    /** One order for the records less discount; once it is paid (the order just added) each record is settled and the coupons used. */
    private Object pay(ParkServer.Call call, List<JsonObject> records, int discount, List<JsonObject> coupons) {
        int amount = -discount;
        for (JsonObject record : records) {
            amount += record.get("unpaidAmount").getAsInt();
        }
        call.body.add("payType", call.body.get("autoPay"));
        return payments.pay(call, "parking", amount, () -> {
            JsonArray orders = state.list("payOrders");
            String orderNo = orders.get(orders.size() - 1).getAsJsonObject().get("orderNo").getAsString();
            for (JsonObject record : records) {
                settle(record, orderNo, record.get("unpaidAmount").getAsInt() - discount, discount);
            }
            for (JsonObject coupon : coupons) {
                coupon.addProperty("state", 2);
            }
            if (!coupons.isEmpty()) {
                records.get(0).add("couponInfo", couponInfo(coupons, discount));
            }
        });
    }

    /** Files the payment (PayRecord's fields): only balance orders are paid here. */
    private static void settle(JsonObject record, String orderNo, int amount, int discount) {
        JsonObject payment = new JsonObject();
        payment.addProperty("payTime", TIME.format(LocalDateTime.now()));
        payment.addProperty("tradeNo", orderNo);
        payment.addProperty("discount", discount);
        payment.addProperty("realPayAmount", amount);
        payment.addProperty("payMethod", "余额支付");
        if (!record.has("payRecords")) {
            record.add("payRecords", new JsonArray());
        }
        record.getAsJsonArray("payRecords").add(payment);
        record.addProperty("paidAmount", record.get("paidAmount").getAsInt() + amount);
        record.addProperty("unpaidAmount", 0);
        record.addProperty("payState", 1);
    }

    /** A paid record not rated yet. */
    private static boolean rateable(JsonObject record) {
        return kind(record) == PAID && !record.has("evaluation");
    }

    private Object evaluate(ParkServer.Call call) {
        JsonObject record = record(call, call.bodyString("uniqueId"), call.bodyString("parkId"));
        int grade = call.body.has("grade") ? call.body.get("grade").getAsInt() : 0;
        String remarks = call.bodyString("remarks");
        if (!rateable(record)) {
            throw new ParkServer.ApiError("1607", "该停车不能评价");
        }
        if (grade < 1 || grade > 5 || remarks != null && remarks.length() > 100) {
            throw new ParkServer.ApiError("1608", "请评1到5星，评价内容不超过100字");
        }
        JsonObject evaluation = new JsonObject();
        evaluation.addProperty("grade", grade);
        evaluation.addProperty("remarks", remarks);
        record.add("evaluation", evaluation);
        return null;
    }

    /** One of the driver's records (parkId null: any park). */
    private JsonObject record(ParkServer.Call call, String uniqueId, String parkId) {
        return customerService.record(call, uniqueId, parkId);
    }

    private static Map<String, Object> orderState(int orderState) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("orderState", orderState);
        return result;
    }

    /** A whole list as the app reads one (ListData). */
    private static Map<String, Object> list(Object items) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", items == null ? new JsonArray() : items);
        return result;
    }
}
