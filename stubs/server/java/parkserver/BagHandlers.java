package parkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Monthly bags: a park's bag packages with the start dates a new bag may take, the parks a bag is
 * valid in, buying a bag for a plate and renewing a bag (paid through PayHandlers: the bag is made
 * or extended once its order is paid, and the order is filed as a bill of the bag) and the state of
 * a bag order; the driver's bags, one bag's parks and bills, and cancelling a bag, which gives its
 * deposit back to the balance; a bag's plates, adding the driver's plates to it and removing one. Packages live in "bagPackages" (packageType 1 months of 30 days,
 * 2 years; duration), bags in "bags", the parks that share bags in "bagParkGroups".
 */
class BagHandlers {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    /** A new bag starts today or within this many days. */
    private static final int START_WINDOW_DAYS = 30;
    private static final int COLOR_GREEN = 5;
    /** bagState as the app reads it (BagInfo): 1 in use, 2 not started yet, 3 expired, 4 cancelled. */
    private static final String[] STATE_NAMES = {"", "使用中", "未生效", "已过期", "已取消"};
    private static final int BAG_CANCELLED = 4;

    private final ParkState state;
    private final PayHandlers payments;
    private final PlateHandlers plates;

    BagHandlers(ParkState state) {
        this.state = state;
        this.payments = new PayHandlers(state);
        this.plates = new PlateHandlers(state);
    }

    void register(ParkServer server) {
        server.route("GET", "special/v2/api/bagPackages", true, this::bagPackages);
        server.route("GET", "special/v2/api/relativeBagParks/{parkId}", true, this::relativeBagParks);
        server.route("POST", "special/v2/api/bagPayOrder", true, this::bagPayOrder);
        server.route("GET", "special/v2/api/bagOrderState", true, this::bagOrderState);
        server.route("GET", "special/v2/api/renewBagPackages/{bagId}", true, this::renewBagPackages);
        server.route("POST", "special/v2/api/renewBagPayOrder", true, this::renewBagPayOrder);
        server.route("GET", "special/v2/api/bagRecords", true, this::bagRecords);
        server.route("GET", "special/v2/api/bagRecords/{bagId}", true, this::bagRecord);
        server.route("GET", "special/v2/api/previewBagCancel/{bagId}", true, this::previewBagCancel);
        server.route("POST", "special/v2/api/bagCancel", true, this::bagCancel);
        server.route("GET", "special/v2/api/bagPlates/{bagId}", true, this::bagPlates);
        server.route("POST", "special/v2/api/addBagPlates", true, this::addBagPlates);
        server.route("POST", "special/v2/api/deleteBagPlate", true, this::deleteBagPlate);
    }

    private Object bagPlates(ParkServer.Call call) {
        JsonArray plateIds = driverBag(call.driver, call.pathParams.get("bagId")).getAsJsonArray("plateIds");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement plateId : plateIds) {
            list.add(PlateHandlers.view(plates.driverPlate(call.driver, plateId.getAsString())));
        }
        return page(list);
    }

    /** The body's plateNos with their plateColors, index by index: each the driver's and not in the bag yet. */
    private Object addBagPlates(ParkServer.Call call) {
        JsonArray plateIds = driverBag(call.driver, call.bodyString("bagId")).getAsJsonArray("plateIds");
        JsonArray plateNos = call.body.getAsJsonArray("plateNos");
        JsonArray plateColors = call.body.getAsJsonArray("plateColors");
        JsonArray added = new JsonArray();
        for (int i = 0; i < plateNos.size(); i++) {
            JsonElement plateId = driverPlateId(call.driver, plateNos.get(i).getAsString(), plateColors.get(i).getAsString());
            if (plateIds.contains(plateId) || added.contains(plateId)) {
                throw new ParkServer.ApiError("1305", "该车辆已在包期中");
            }
            added.add(plateId);
        }
        plateIds.addAll(added);
        return null;
    }

    private Object deleteBagPlate(ParkServer.Call call) {
        JsonArray plateIds = driverBag(call.driver, call.bodyString("bagId")).getAsJsonArray("plateIds");
        for (JsonElement plateId : plateIds) {
            JsonObject plate = plates.driverPlate(call.driver, plateId.getAsString());
            if (plate.get("plateNo").getAsString().equals(call.bodyString("plateNo"))) {
                plateIds.remove(plateId);
                return null;
            }
        }
        throw new ParkServer.ApiError("1306", "该车辆不在包期中");
    }

    /** The id of the driver's plate plateNo of plateColor. */
    private JsonElement driverPlateId(ParkState.Driver driver, String plateNo, String plateColor) {
        for (JsonObject plate : plates.driverPlates(driver)) {
            if (plate.get("plateNo").getAsString().equals(plateNo) && plate.get("plateColor").getAsString().equals(plateColor)) {
                return plate.get("plateId");
            }
        }
        throw new ParkServer.ApiError("1104", "车辆不存在");
    }

    /** Whether plateId is in a bag in use (bagState 1 or 2) that covers parkId. */
    static boolean hasBag(ParkState state, String plateId, String parkId) {
        for (JsonElement element : state.list("bags")) {
            JsonObject bag = element.getAsJsonObject();
            if (inUse(bag) && holds(bag.getAsJsonArray("parkIds"), parkId)
                    && holds(bag.getAsJsonArray("plateIds"), plateId)) {
                return true;
            }
        }
        return false;
    }

    private Object bagPackages(ParkServer.Call call) {
        LocalDate today = LocalDate.now();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject pkg : packages(call.query.get("parkId"), "1".equals(call.query.get("isNewEnergy")))) {
            list.add(view(pkg, today, today.plusDays(START_WINDOW_DAYS), today));
        }
        return page(list);
    }

    private Object relativeBagParks(ParkServer.Call call) {
        return page(parks(parkGroup(call.pathParams.get("parkId"))));
    }

    /** A new bag for the body's plateId at parkId from startTime; the plate may hold no bag there yet. */
    private Object bagPayOrder(ParkServer.Call call) {
        String parkId = call.bodyString("parkId");
        JsonObject plate = plates.driverPlate(call.driver, call.bodyString("plateId"));
        String plateId = plate.get("plateId").getAsString();
        if (hasBag(state, plateId, parkId)) {
            throw new ParkServer.ApiError("1301", "该车辆在此停车场已有包期");
        }
        JsonObject pkg = chosenPackage(call, parkId, plate.get("plateColor").getAsInt() == COLOR_GREEN);
        LocalDate today = LocalDate.now();
        LocalDate start = date(call.bodyString("startTime"));
        if (start.isBefore(today) || start.isAfter(today.plusDays(START_WINDOW_DAYS))) {
            throw new ParkServer.ApiError("1303", "开始日期不在可选范围内");
        }
        LocalDate end = expiry(start, pkg);
        return payments.pay(call, "bag", pkg.get("price").getAsInt(), () -> {
            long bagId = 0;
            for (JsonElement element : state.list("bags")) {
                bagId = Math.max(bagId, element.getAsJsonObject().get("bagId").getAsLong());
            }
            JsonObject bag = new JsonObject();
            bag.addProperty("bagId", bagId + 1);
            bag.addProperty("driverId", call.driver.driverId);
            bag.addProperty("bagState", start.isAfter(today) ? 2 : 1);
            bag.addProperty("berthCount", 1);
            bag.add("parkIds", parkGroup(parkId));
            JsonArray plateIds = new JsonArray();
            plateIds.add(plate.get("plateId"));
            bag.add("plateIds", plateIds);
            bag.add("packageId", pkg.get("packageId"));
            bag.addProperty("validTime", DATE.format(start) + "-" + DATE.format(end));
            bag.addProperty("isComingDue", 0);
            bag.addProperty("cancelable", 1);
            bag.addProperty("renewable", 1);
            bag.addProperty("rebagable", 0);
            state.list("bags").add(bag);
            fileBill(bag, pkg, start, end);
        });
    }

    private Object bagOrderState(ParkServer.Call call) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("orderState", payments.order(call.driver, call.query.get("orderNo")).get("orderState"));
        return result;
    }

    /** Packages of the bag's first park; the renewal starts the day after the bag ends, or today. */
    private Object renewBagPackages(ParkServer.Call call) {
        JsonObject bag = driverBag(call.driver, call.pathParams.get("bagId"));
        LocalDate start = renewalStart(bag);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject pkg : packages(bag.getAsJsonArray("parkIds").get(0).getAsString(), newEnergy(bag))) {
            list.add(view(pkg, start, start, start));
        }
        return page(list);
    }

    private Object renewBagPayOrder(ParkServer.Call call) {
        JsonObject bag = driverBag(call.driver, call.bodyString("bagId"));
        JsonObject pkg = chosenPackage(call, bag.getAsJsonArray("parkIds").get(0).getAsString(), newEnergy(bag));
        LocalDate start = renewalStart(bag);
        LocalDate end = expiry(start, pkg);
        return payments.pay(call, "bagRenewal", pkg.get("price").getAsInt(), () -> {
            String validTime = bag.get("validTime").getAsString();
            bag.addProperty("validTime", validTime.substring(0, validTime.indexOf('-') + 1) + DATE.format(end));
            if (bag.get("bagState").getAsInt() != 2) {
                bag.addProperty("bagState", 1);
            }
            fileBill(bag, pkg, start, end);
        });
    }

    /** The driver's bags, those in use first, newest first, a page of them (BagInfo). */
    private Object bagRecords(ParkServer.Call call) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : state.list("bags")) {
            JsonObject bag = element.getAsJsonObject();
            if (bag.get("driverId").getAsLong() == call.driver.driverId) {
                JsonObject view = bag.deepCopy();
                view.addProperty("extraInfo", STATE_NAMES[bag.get("bagState").getAsInt()]);
                JsonArray parkInfos = new JsonArray();
                parks(bag.getAsJsonArray("parkIds")).forEach(parkInfos::add);
                view.add("parkInfos", parkInfos);
                JsonArray plateInfos = new JsonArray();
                for (JsonElement plate : state.list("plates")) {
                    if (holds(bag.getAsJsonArray("plateIds"), plate.getAsJsonObject().get("plateId").getAsString())) {
                        plateInfos.add(PlateHandlers.view(plate.getAsJsonObject()));
                    }
                }
                view.add("plateInfos", plateInfos);
                list.add(view);
            }
        }
        list.sort(Comparator.comparing((JsonObject bag) -> !inUse(bag)).thenComparing(bag -> -bag.get("bagId").getAsLong()));
        return InvoiceHandlers.page(call, list);
    }

    /** One bag (BagBillResult): the parks it is valid in and its paid bills, newest first. */
    private Object bagRecord(ParkServer.Call call) {
        JsonObject bag = driverBag(call.driver, call.pathParams.get("bagId"));
        List<JsonObject> bills = new ArrayList<>();
        for (JsonObject order : bills(bag)) {
            int payType = order.get("payType").getAsInt();
            JsonObject bill = new JsonObject();
            bill.add("orderNo", order.get("orderNo"));
            bill.add("bagTime", order.get("packageName"));
            bill.add("berthCount", bag.get("berthCount"));
            bill.add("effectiveDate", order.get("effectiveDate"));
            bill.addProperty("payType", payType == PayHandlers.PAY_BALANCE ? "余额支付"
                    : payType == PayHandlers.PAY_WXPAY ? "微信支付" : "支付宝支付");
            bill.addProperty("payMoneyAndState", String.format("%.2f元 · %s", order.get("amount").getAsInt() / 100.0,
                    STATE_NAMES[bag.get("bagState").getAsInt()]));
            bills.add(0, bill);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("parkInfos", parks(bag.getAsJsonArray("parkIds")));
        result.put("bagBills", bills);
        return result;
    }

    /** What cancelling the bag gives back (its deposit, in fen) and the order it cancels (BagCancelPreview). */
    private Object previewBagCancel(ParkServer.Call call) {
        JsonObject bag = driverBag(call.driver, call.pathParams.get("bagId"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("cancelState", cancelable(bag) ? 1 : 0);
        result.put("refundableDeposit", deposit(bag));
        result.put("explain", "取消后包月立即失效，不可恢复；押金退回账户余额。");
        result.put("orderId", orderId(bag));
        return result;
    }

    /** Cancels the body's bag, whose order is the body's orderId: the deposit goes back to the balance. */
    private Object bagCancel(ParkServer.Call call) {
        JsonObject bag = driverBag(call.driver, call.bodyString("bagId"));
        if (!cancelable(bag)) {
            throw new ParkServer.ApiError("1305", "该包月当前不能取消");
        }
        if (!String.valueOf(orderId(bag)).equals(String.valueOf(call.bodyString("orderId")))) {
            throw new ParkServer.ApiError("1403", "订单不存在");
        }
        call.driver.balance += deposit(bag);
        bag.addProperty("deposit", 0);
        bag.addProperty("bagState", BAG_CANCELLED);
        bag.addProperty("cancelable", 0);
        bag.addProperty("renewable", 0);
        bag.addProperty("rebagable", 1);
        return null;
    }

    /** Files the order just paid (the last one) as a bill of bag: its package and the days it pays for. */
    private void fileBill(JsonObject bag, JsonObject pkg, LocalDate start, LocalDate end) {
        JsonArray orders = state.list("payOrders");
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        order.add("bagId", bag.get("bagId"));
        order.add("packageName", pkg.get("packageName"));
        order.addProperty("effectiveDate", DATE.format(start) + "-" + DATE.format(end));
    }

    /** The paid orders filed as bills of bag, oldest first. */
    private List<JsonObject> bills(JsonObject bag) {
        List<JsonObject> bills = new ArrayList<>();
        for (JsonElement element : state.list("payOrders")) {
            JsonObject order = element.getAsJsonObject();
            if (order.has("bagId") && order.get("bagId").getAsLong() == bag.get("bagId").getAsLong()
                    && order.get("orderState").getAsInt() == PayHandlers.ORDER_PAID) {
                bills.add(order);
            }
        }
        return bills;
    }

    /** The id of the bag's latest bill (its order number without the letter); null when it has none. */
    private Long orderId(JsonObject bag) {
        List<JsonObject> bills = bills(bag);
        return bills.isEmpty() ? null : Long.parseLong(bills.get(bills.size() - 1).get("orderNo").getAsString().substring(1));
    }

    private static int deposit(JsonObject bag) {
        return bag.has("deposit") ? bag.get("deposit").getAsInt() : 0;
    }

    /** In use or not started yet. */
    private static boolean inUse(JsonObject bag) {
        int bagState = bag.get("bagState").getAsInt();
        return bagState == 1 || bagState == 2;
    }

    private static boolean cancelable(JsonObject bag) {
        return inUse(bag) && bag.get("cancelable").getAsInt() == 1;
    }

    /** The parks of ids, as the app reads them (ParkInfo). */
    private List<JsonObject> parks(JsonArray ids) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement park : state.list("parks")) {
            if (holds(ids, park.getAsJsonObject().get("parkId").getAsString())) {
                list.add(park.getAsJsonObject().deepCopy());
            }
        }
        return list;
    }

    /** The park's packages for new-energy (green) plates or for the others. */
    private List<JsonObject> packages(String parkId, boolean newEnergy) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : state.list("bagPackages")) {
            JsonObject pkg = element.getAsJsonObject();
            if (pkg.get("parkId").getAsString().equals(parkId) && pkg.get("isNewEnergy").getAsInt() == (newEnergy ? 1 : 0)) {
                list.add(pkg);
            }
        }
        return list;
    }

    /** The package the body names by packageType and count, among those of parkId. */
    private JsonObject chosenPackage(ParkServer.Call call, String parkId, boolean newEnergy) {
        for (JsonObject pkg : packages(parkId, newEnergy)) {
            if (pkg.get("packageType").getAsString().equals(call.bodyString("packageType"))
                    && pkg.get("duration").getAsString().equals(call.bodyString("count"))) {
                return pkg;
            }
        }
        throw new ParkServer.ApiError("1302", "该套餐不存在");
    }

    /** The package as the app reads it (TimeRangeConfig), with its start dates. */
    private static JsonObject view(JsonObject pkg, LocalDate minStart, LocalDate maxStart, LocalDate defaultStart) {
        JsonObject item = new JsonObject();
        item.add("packageType", pkg.get("packageType"));
        item.add("duration", pkg.get("duration"));
        item.add("price", pkg.get("price"));
        item.addProperty("minStartTime", DATE.format(minStart));
        item.addProperty("maxStartTime", DATE.format(maxStart));
        item.addProperty("defaultStartTime", DATE.format(defaultStart));
        item.addProperty("defaultEndTime", DATE.format(expiry(defaultStart, pkg)));
        return item;
    }

    /** The last day of a package started on start: months count 30 days each. */
    private static LocalDate expiry(LocalDate start, JsonObject pkg) {
        int duration = pkg.get("duration").getAsInt();
        return pkg.get("packageType").getAsInt() == 1 ? start.plusDays(duration * 30L - 1)
                : start.plusYears(duration).minusDays(1);
    }

    private static LocalDate renewalStart(JsonObject bag) {
        String validTime = bag.get("validTime").getAsString();
        LocalDate next = date(validTime.substring(validTime.indexOf('-') + 1)).plusDays(1);
        LocalDate today = LocalDate.now();
        return next.isBefore(today) ? today : next;
    }

    /** The parks sharing bags with parkId (its group in "bagParkGroups"), else parkId alone. */
    private JsonArray parkGroup(String parkId) {
        for (JsonElement group : state.list("bagParkGroups")) {
            if (holds(group.getAsJsonArray(), parkId)) {
                return group.getAsJsonArray().deepCopy();
            }
        }
        JsonArray alone = new JsonArray();
        alone.add(Long.parseLong(parkId));
        return alone;
    }

    /** A bag of green plates only takes new-energy packages. */
    private boolean newEnergy(JsonObject bag) {
        for (JsonElement plateId : bag.getAsJsonArray("plateIds")) {
            for (JsonElement plate : state.list("plates")) {
                JsonObject p = plate.getAsJsonObject();
                if (p.get("plateId").getAsString().equals(plateId.getAsString()) && p.get("plateColor").getAsInt() != COLOR_GREEN) {
                    return false;
                }
            }
        }
        return true;
    }

    private JsonObject driverBag(ParkState.Driver driver, String bagId) {
        for (JsonElement element : state.list("bags")) {
            JsonObject bag = element.getAsJsonObject();
            if (bag.get("bagId").getAsString().equals(bagId) && bag.get("driverId").getAsLong() == driver.driverId) {
                return bag;
            }
        }
        throw new ParkServer.ApiError("1304", "包期不存在");
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text == null ? "" : text, DATE);
        } catch (DateTimeParseException e) {
            throw new ParkServer.ApiError("400", "日期格式错误");
        }
    }

    private static Map<String, Object> page(List<JsonObject> list) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", list);
        result.put("total", list.size());
        return result;
    }

    private static boolean holds(JsonArray ids, String id) {
        for (JsonElement element : ids) {
            if (element.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }
}
