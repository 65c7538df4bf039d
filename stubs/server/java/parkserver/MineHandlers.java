package parkserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Mine tab's counters (plates, collected parks, unused coupons, unfinished parking bills, the
 * balance), the account deletion (its rules, the checks of the driver's state, deleting the driver
 * with its data) and the app builds published on the distribution platform ("appVersion", and per
 * branch sign "appBranches"), which the app's distribution client asks for.
 */
class MineHandlers {

    private final ParkState state;
    private final InvoiceHandlers entries;

    MineHandlers(ParkState state) {
        this.state = state;
        this.entries = new InvoiceHandlers(state);
    }

    void register(ParkServer server) {
        server.route("GET", "driver/v2/api/plateCount", true, call -> num(entries.owned("plates", call.driver).size()));
        server.route("GET", "dealer/v2/api/collectParksCount", true,
                call -> num(entries.owned("collectedParks", call.driver).size()));
        server.route("GET", "coupon/v2/api/couponsCount", true, call -> num(unusedCoupons(call.driver)));
        server.route("GET", "charge/v2/api/parkOrders/msp/countUnfinished", true, this::countUnfinished);
        server.route("GET", "driver/v2/api/balanceInfo", true, call -> balance(call.driver));
        server.route("GET", "driver/v2/api/accountDeleteCheckList", true, this::checkList);
        server.route("GET", "driver/v2/api/accountDeleteCheckResult", true, this::checkResult);
        server.route("DELETE", "driver/v2/api/account", true, this::deleteAccount);
        server.route("GET", "distribution/v1/latestVersion", false, this::latestVersion);
    }

    private static Map<String, Object> num(int num) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("num", num);
        return result;
    }

    private static Map<String, Object> balance(ParkState.Driver driver) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("balance", driver.balance);
        return result;
    }

    private int unusedCoupons(ParkState.Driver driver) {
        int count = 0;
        for (JsonElement element : state.list("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (coupon.has("driverId") && coupon.get("driverId").getAsLong() == driver.driverId
                    && coupon.get("state").getAsInt() == 1) {
                count++;
            }
        }
        return count;
    }

    /** The unpaid records of the driver; arrearsOnly 1 when none of them is still in the park. */
    private Object countUnfinished(ParkServer.Call call) {
        List<JsonObject> unpaid = unpaidRecords(call.driver);
        boolean inPark = false;
        for (JsonObject record : unpaid) {
            inPark |= record.get("parkState").getAsInt() == 1;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("parkingBillNum", unpaid.size());
        result.put("arrearsOnly", unpaid.isEmpty() || inPark ? 0 : 1);
        return result;
    }

    private List<JsonObject> unpaidRecords(ParkState.Driver driver) {
        List<JsonObject> unpaid = new ArrayList<>();
        for (JsonObject record : entries.owned("parkRecords", driver)) {
            if (record.get("payState").getAsInt() != 1) {
                unpaid.add(record);
            }
        }
        return unpaid;
    }

    /** The rules of a deletion; flag 1: the app goes on to check them. */
    private Object checkList(ParkServer.Call call) {
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(item("账号无未缴停车费", "注销前请缴清所有停车账单及欠费。", null));
        items.add(item("账号无生效中的包期", "注销前请等待包期到期或取消包期。", null));
        items.add(item("账户余额已提现", "注销后余额将无法找回，请先提现。", null));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("checkItems", items);
        result.put("flag", 1);
        return result;
    }

    /** The rules checked on the driver's state; status 1 when all of them pass. */
    private Object checkResult(ParkServer.Call call) {
        boolean bagInUse = false;
        for (JsonObject bag : entries.owned("bags", call.driver)) {
            int bagState = bag.get("bagState").getAsInt();
            bagInUse |= bagState == 1 || bagState == 2;
        }
        boolean[] passed = {unpaidRecords(call.driver).isEmpty(), !bagInUse, call.driver.balance == 0};
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(item("账号无未缴停车费", passed[0] ? "已通过" : "存在未缴停车账单，请先缴费。", passed[0]));
        items.add(item("账号无生效中的包期", passed[1] ? "已通过" : "存在生效中的包期，请先取消包期。", passed[1]));
        items.add(item("账户余额已提现", passed[2] ? "已通过" : String.format("账户余额%.2f元，请先提现。",
                call.driver.balance / 100.0), passed[2]));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("checkItems", items);
        result.put("status", passed[0] && passed[1] && passed[2] ? 1 : 0);
        return result;
    }

    private static Map<String, Object> item(String title, String content, Boolean passed) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("title", title);
        item.put("content", content);
        item.put("passed", passed != null && passed);
        return item;
    }

    /** Refused while a check fails; otherwise the driver, its sessions and its entries go. */
    private Object deleteAccount(ParkServer.Call call) {
        Map<?, ?> result = (Map<?, ?>) checkResult(call);
        if (!result.get("status").equals(1)) {
            throw new ParkServer.ApiError("1601", "账号未通过注销检查");
        }
        state.removeDriver(call.driver);
        return null;
    }

    /** The build published for the branch sign (none: the main line). */
    private Object latestVersion(ParkServer.Call call) {
        String branchSign = call.query.get("branchSign");
        if (branchSign == null || branchSign.isEmpty()) {
            return state.value("appVersion");
        }
        for (JsonElement element : state.list("appBranches")) {
            if (element.getAsJsonObject().get("branchSign").getAsString().equals(branchSign)) {
                return element;
            }
        }
        throw new ParkServer.ApiError("1602", "该分支没有发布的版本");
    }
}
