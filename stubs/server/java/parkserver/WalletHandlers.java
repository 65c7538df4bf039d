package parkserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The wallet: recharge packages ("rechargePackages") and recharge orders, paid through
 * PayHandlers with WeChat or Alipay (billing services that can't be had: the orders stay unpaid;
 * a paid one would raise the balance by its amount) and their state; what can be withdrawn (the
 * balance, within the "withdrawalLimits" of one withdrawal, fen), the withdrawal preview naming
 * the phone its SMS code goes to (sent through AccountHandlers' sendVerifyCode), and the withdrawal,
 * which uses that code up and lowers the balance.
 */
class WalletHandlers {

    private final ParkState state;
    private final PayHandlers payments;

    WalletHandlers(ParkState state) {
        this.state = state;
        this.payments = new PayHandlers(state);
    }

    void register(ParkServer server) {
        server.route("GET", "driver/v2/api/rechargePackages", true, this::rechargePackages);
        server.route("POST", "driver/v2/api/rechargeOrder", true, this::rechargeOrder);
        server.route("GET", "driver/v2/api/rechargeOrderState", true, this::rechargeOrderState);
        server.route("GET", "driver/v2/api/withdrawableAmountInfo", true, this::withdrawableInfo);
        server.route("POST", "driver/v2/api/previewWithdrawal", true, this::previewWithdrawal);
        server.route("POST", "driver/v2/api/withdrawal", true, this::withdrawal);
    }

    private Object rechargePackages(ParkServer.Call call) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("balance", call.driver.balance);
        result.put("list", state.list("rechargePackages"));
        result.put("supportCustom", 0);
        result.put("useLimitTip", state.value("rechargeUseLimitTip"));
        return result;
    }

    private Object rechargeOrder(ParkServer.Call call) {
        if (String.valueOf(PayHandlers.PAY_BALANCE).equals(call.bodyString("payType"))) {
            throw new ParkServer.ApiError("1601", "充值不能使用余额支付");
        }
        for (JsonElement element : state.list("rechargePackages")) {
            JsonObject pkg = element.getAsJsonObject();
            if (pkg.get("packageId").getAsString().equals(call.bodyString("couponId"))) {
                int amount = pkg.get("amount").getAsInt();
                ParkState.Driver driver = call.driver;
                return payments.pay(call, "recharge", amount, () -> driver.balance += amount);
            }
        }
        throw new ParkServer.ApiError("1602", "充值套餐不存在");
    }

    private Object rechargeOrderState(ParkServer.Call call) {
        JsonObject order = payments.order(call.driver, call.query.get("orderNo"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("orderState", order.get("orderState").getAsInt());
        return result;
    }

    private Object withdrawableInfo(ParkServer.Call call) {
        JsonObject limits = state.value("withdrawalLimits").getAsJsonObject();
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("withdrawableAmount", call.driver.balance);
        result.put("maxAmount", limits.get("maxAmount").getAsInt());
        result.put("minAmount", limits.get("minAmount").getAsInt());
        return result;
    }

    private Object previewWithdrawal(ParkServer.Call call) {
        checkAmount(call);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("phone", call.driver.phone);
        return result;
    }

    private Object withdrawal(ParkServer.Call call) {
        int amount = checkAmount(call);
        state.useVerifyCode(call.driver.phone, call.bodyString("verifyCode"));
        call.driver.balance -= amount;
        JsonObject withdrawal = new JsonObject();
        withdrawal.addProperty("driverId", call.driver.driverId);
        withdrawal.addProperty("amount", amount);
        state.list("withdrawals").add(withdrawal);
        return null;
    }

    /** The body's amount (fen), refused unless it fits the balance and the limits of one withdrawal. */
    private int checkAmount(ParkServer.Call call) {
        JsonObject limits = state.value("withdrawalLimits").getAsJsonObject();
        int amount;
        try {
            amount = Integer.parseInt(call.bodyString("amount"));
        } catch (NumberFormatException e) {
            throw new ParkServer.ApiError("400", "参数错误");
        }
        if (amount > call.driver.balance || amount > limits.get("maxAmount").getAsInt()) {
            throw new ParkServer.ApiError("1605", "超出可提现金额");
        }
        if (amount < limits.get("minAmount").getAsInt()) {
            throw new ParkServer.ApiError("1606", "低于最低提现金额");
        }
        return amount;
    }
}
