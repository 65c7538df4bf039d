package parkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The driver's plates: list, add, delete, default plate, one plate's detail and its balance
 * auto-deduction switch; and the withholding (Alipay 2 / WeChat 3) state of each plate, with the
 * WeChat car-service mini program's page to open. Plates live in the seed's "plates" collection;
 * a plate's withholding state on a channel in "plateWithholds" (none: not opened, can open);
 * and which plates can take a new bag at a park.
 */
class PlateHandlers {

    /** Province, issuing-office letter, then 5 (6 for new energy) letters or digits. */
    private static final Pattern PLATE_NO = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{4,5}[A-Z0-9挂学警港澳]$");

    private static final int MAX_PLATES = 5;
    private static final int COLOR_BLUE = 1;
    private static final int COLOR_GREEN = 5;

    private final ParkState state;

    PlateHandlers(ParkState state) {
        this.state = state;
    }

    void register(ParkServer server) {
        server.route("GET", "driver/v2/api/plates", true, this::plates);
        server.route("POST", "driver/v2/api/plates", true, this::addPlate);
        server.route("DELETE", "driver/v2/api/plates", true, this::deletePlate);
        server.route("PUT", "driver/v2/api/defaultPlate", true, this::setDefaultPlate);
        server.route("GET", "driver/v2/api/plates/{plateId}", true, this::plate);
        server.route("POST", "driver/v2/api/changeBalanceDeductionState", true, this::changeBalanceDeduction);
        server.route("GET", "pay/v2/api/platesEtcStatusInfo", true, this::withholdStates);
        server.route("GET", "pay/v2/api/wxCarServiceMiniProgramReqParams", true, this::wxCarServiceParams);
        server.route("GET", "special/v2/api/bagChoosePlates/{parkId}", true, this::bagChoosePlates);
    }

    private Object plates(ParkServer.Call call) {
        List<JsonObject> plateList = new ArrayList<>();
        for (JsonObject plate : driverPlates(call.driver)) {
            plateList.add(view(plate));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("plateList", plateList);
        result.put("busiType", state.value("plateBusiType").getAsInt());
        return result;
    }

    /** The first plate becomes the default; a new-energy number (8 characters) is green. */
    private Object addPlate(ParkServer.Call call) {
        String plateNo = call.bodyString("plateNo");
        if (plateNo == null || !PLATE_NO.matcher(plateNo).matches()) {
            throw new ParkServer.ApiError("1101", "车牌号格式不正确");
        }
        List<JsonObject> plates = driverPlates(call.driver);
        for (JsonObject plate : plates) {
            if (plateNo.equals(plate.get("plateNo").getAsString())) {
                throw new ParkServer.ApiError("1102", "该车牌已添加");
            }
        }
        if (plates.size() >= MAX_PLATES) {
            throw new ParkServer.ApiError("1103", "最多可添加" + MAX_PLATES + "辆车");
        }
        long plateId = 0;
        for (JsonElement element : state.list("plates")) {
            plateId = Math.max(plateId, element.getAsJsonObject().get("plateId").getAsLong());
        }
        boolean newEnergy = plateNo.length() == 8;
        JsonObject plate = new JsonObject();
        plate.addProperty("plateId", plateId + 1);
        plate.addProperty("driverId", call.driver.driverId);
        plate.addProperty("plateNo", plateNo);
        plate.addProperty("plateColor", newEnergy ? COLOR_GREEN : COLOR_BLUE);
        plate.addProperty("colorName", newEnergy ? "绿色" : "蓝色");
        plate.addProperty("isDefault", plates.isEmpty() ? 1 : 0);
        plate.addProperty("supportBalanceDeduction", 1);
        plate.addProperty("balanceDeductionState", 0);
        state.list("plates").add(plate);
        return view(plate);
    }

    /** Deleting the default plate makes the next remaining plate the default. */
    private Object deletePlate(ParkServer.Call call) {
        JsonObject plate = driverPlate(call.driver, call.query.get("plateId"));
        state.list("plates").remove(plate);
        List<JsonObject> rest = driverPlates(call.driver);
        if (plate.get("isDefault").getAsInt() == 1 && !rest.isEmpty()) {
            rest.get(0).addProperty("isDefault", 1);
        }
        JsonArray withholds = state.list("plateWithholds");
        for (int i = withholds.size() - 1; i >= 0; i--) {
            if (withholds.get(i).getAsJsonObject().get("plateId").getAsLong() == plate.get("plateId").getAsLong()) {
                withholds.remove(i);
            }
        }
        return null;
    }

    private Object setDefaultPlate(ParkServer.Call call) {
        JsonObject chosen = driverPlate(call.driver, call.bodyString("plateId"));
        for (JsonObject plate : driverPlates(call.driver)) {
            plate.addProperty("isDefault", plate == chosen ? 1 : 0);
        }
        return null;
    }

    private Object plate(ParkServer.Call call) {
        return view(driverPlate(call.driver, call.pathParams.get("plateId")));
    }

    /**
     * Answers the plate's state after the call, with the reason when the wanted state was not
     * applied: the plate does not support it, or the balance is empty when switching on.
     */
    private Object changeBalanceDeduction(ParkServer.Call call) {
        JsonObject plate = driverPlate(call.driver, call.bodyString("plateId"));
        String wanted = call.bodyString("autoDeduction");
        if (wanted == null || !(wanted.equals("0") || wanted.equals("1"))) {
            throw new ParkServer.ApiError("400", "参数错误");
        }
        String explain = "";
        if (plate.get("supportBalanceDeduction").getAsInt() != 1) {
            explain = "该车辆暂不支持余额自动扣费";
        } else if (wanted.equals("1") && call.driver.balance <= 0) {
            explain = "账户余额不足，请充值后再开启";
        } else {
            plate.addProperty("balanceDeductionState", Integer.parseInt(wanted));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("balanceDeductionState", plate.get("balanceDeductionState").getAsInt());
        result.put("explain", explain);
        return result;
    }

    /** WeChat (3) needs the WeChat user's openId; Alipay (2) needs none. */
    private Object withholdStates(ParkServer.Call call) {
        int etcType = etcType(call.query.get("etcType"));
        if (etcType == 3 && isEmpty(call.query.get("openId"))) {
            throw new ParkServer.ApiError("1201", "微信授权信息缺失，请重新授权");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject plate : driverPlates(call.driver)) {
            JsonObject item = view(plate);
            item.addProperty("status", 0);
            item.addProperty("supportOpen", 1);
            item.addProperty("supportClose", 1);
            for (JsonElement element : state.list("plateWithholds")) {
                JsonObject withhold = element.getAsJsonObject();
                if (withhold.get("plateId").getAsLong() == plate.get("plateId").getAsLong()
                        && withhold.get("etcType").getAsInt() == etcType) {
                    for (Map.Entry<String, JsonElement> field : withhold.entrySet()) {
                        if (!field.getKey().equals("plateId") && !field.getKey().equals("etcType")) {
                            item.add(field.getKey(), field.getValue());
                        }
                    }
                }
            }
            list.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", list);
        result.put("total", list.size());
        return result;
    }

    private Object wxCarServiceParams(ParkServer.Call call) {
        String openId = call.query.get("openId");
        if (isEmpty(openId)) {
            throw new ParkServer.ApiError("1201", "微信授权信息缺失，请重新授权");
        }
        String plateNo = call.query.get("plateNo");
        JsonObject plate = null;
        for (JsonObject p : driverPlates(call.driver)) {
            if (p.get("plateNo").getAsString().equals(plateNo)) {
                plate = p;
            }
        }
        if (plate == null) {
            throw new ParkServer.ApiError("1104", "车辆不存在");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("path", "pages/index/index?plate_no=" + URLEncoder.encode(plateNo, StandardCharsets.UTF_8)
                + "&open_id=" + URLEncoder.encode(openId, StandardCharsets.UTF_8));
        return result;
    }

    /**
     * The driver's plates for a new bag at parkId: a plate already in a bag in use (bagState 1 or 2)
     * that covers this park is not bagable.
     */
    private Object bagChoosePlates(ParkServer.Call call) {
        String parkId = call.pathParams.get("parkId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject plate : driverPlates(call.driver)) {
            boolean bagged = BagHandlers.hasBag(state, plate.get("plateId").getAsString(), parkId);
            JsonObject item = view(plate);
            item.addProperty("bagable", bagged ? 0 : 1);
            item.addProperty("explain", bagged ? "该车辆在此停车场已有包期" : "");
            list.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", list);
        result.put("total", list.size());
        return result;
    }

    List<JsonObject> driverPlates(ParkState.Driver driver) {
        List<JsonObject> plates = new ArrayList<>();
        for (JsonElement element : state.list("plates")) {
            JsonObject plate = element.getAsJsonObject();
            if (plate.get("driverId").getAsLong() == driver.driverId) {
                plates.add(plate);
            }
        }
        return plates;
    }

    JsonObject driverPlate(ParkState.Driver driver, String plateId) {
        for (JsonObject plate : driverPlates(driver)) {
            if (plate.get("plateId").getAsString().equals(plateId)) {
                return plate;
            }
        }
        throw new ParkServer.ApiError("1104", "车辆不存在");
    }

    /** The plate as the app reads it (PlateInfo's fields), without its owner. */
    static JsonObject view(JsonObject plate) {
        JsonObject copy = plate.deepCopy();
        copy.remove("driverId");
        return copy;
    }

    private static int etcType(String value) {
        if ("2".equals(value) || "3".equals(value)) {
            return Integer.parseInt(value);
        }
        throw new ParkServer.ApiError("400", "参数错误");
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
