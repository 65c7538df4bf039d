/*
 * Only a balance payment runs onPaid, inside pay itself; WeChat and Alipay orders are just
 * recorded with payData, and nothing shown here ever runs their onPaid. Order numbers come from
 * the size of "payOrders", so the first order is O1000001 and the next is O1000002.
 */
package parkserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Paying orders: the pay methods a park takes, and {@link #pay}, which every order-making endpoint
 * (a bag, its renewal, a parking bill...) calls with its amount and what to do once paid. Balance
 * (payType 6) is done here: the driver's balance goes down by the amount and the order is paid at
 * once. WeChat (3) and Alipay (2) are billing services that can't be had: their orders stay unpaid,
 * with the prepay data the app hands to the payment app. Orders live in "payOrders".
 */
class PayHandlers {

    static final int PAY_ALIPAY = 2;
    static final int PAY_WXPAY = 3;
    static final int PAY_BALANCE = 6;
    /** orderState as the app reads it (BagOrderResult): 1 paid, 2 waiting for payment. */
    static final int ORDER_PAID = 1;
    static final int ORDER_UNPAID = 2;

    private final ParkState state;

    PayHandlers(ParkState state) {
        this.state = state;
    }

    void register(ParkServer server) {
        server.route("GET", "dealer/v2/api/parkPayTypesFetch", true, this::payTypes);
    }

    private Object payTypes(ParkServer.Call call) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("payTypes", state.value("payTypes"));
        result.put("supportBalance", 1);
        result.put("balance", call.driver.balance);
        return result;
    }

    /**
     * A new order of kind for amount (fen), paid with the body's payType; onPaid runs once it is paid.
     * Answers what the app reads (BagResponseBase): orderNo and, for WeChat/Alipay, payData.
     */
    Map<String, Object> pay(ParkServer.Call call, String kind, int amount, Runnable onPaid) {
        String payType = call.bodyString("payType");
        if (!String.valueOf(PAY_BALANCE).equals(payType) && !String.valueOf(PAY_WXPAY).equals(payType)
                && !String.valueOf(PAY_ALIPAY).equals(payType)) {
            throw new ParkServer.ApiError("1401", "不支持的支付方式");
        }
        boolean byBalance = String.valueOf(PAY_BALANCE).equals(payType);
        if (byBalance && call.driver.balance < amount) {
            throw new ParkServer.ApiError("1402", "账户余额不足，请充值或选择其他支付方式");
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", "O" + (1000001 + state.list("payOrders").size()));
        order.addProperty("driverId", call.driver.driverId);
        order.addProperty("kind", kind);
        order.addProperty("amount", amount);
        order.addProperty("payType", Integer.parseInt(payType));
        order.addProperty("orderState", byBalance ? ORDER_PAID : ORDER_UNPAID);
        state.list("payOrders").add(order);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("orderNo", order.get("orderNo").getAsString());
        if (byBalance) {
            call.driver.balance -= amount;
            onPaid.run();
        } else {
            result.put("payData", prepay(order));
        }
        return result;
    }

    /** The driver's order orderNo. */
    JsonObject order(ParkState.Driver driver, String orderNo) {
        for (JsonElement element : state.list("payOrders")) {
            JsonObject order = element.getAsJsonObject();
            if (order.get("orderNo").getAsString().equals(orderNo)
                    && order.get("driverId").getAsLong() == driver.driverId) {
                return order;
            }
        }
        throw new ParkServer.ApiError("1403", "订单不存在");
    }

    /** The prepay order a payment app would pay (WxPayReq's fields), signed over its values. */
    private static String prepay(JsonObject order) {
        JsonObject prepay = new JsonObject();
        prepay.addProperty("prepayid", "prepay" + order.get("orderNo").getAsString());
        prepay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        prepay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        prepay.addProperty("package", "Sign=WXPay");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, JsonElement> field : prepay.entrySet()) {
            signed.append(field.getKey()).append('=').append(field.getValue().getAsString()).append('&');
        }
        prepay.addProperty("sign", ParkState.sha256Hex(signed.toString()));
        return prepay.toString();
    }
}
