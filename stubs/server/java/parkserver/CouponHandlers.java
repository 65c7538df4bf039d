package parkserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The driver's coupons, by state (1 unused, 2 used, 3 expired) and paged, and claiming a coupon by
 * the text of its QR code. Coupons live in "coupons"; one issued by a QR code carries that text in
 * "qrCode" and has no "driverId" until a driver claims it.
 */
class CouponHandlers {

    private final ParkState state;

    CouponHandlers(ParkState state) {
        this.state = state;
    }

    void register(ParkServer server) {
        server.route("GET", "coupon/v2/api/userCoupons", true, this::userCoupons);
        server.route("POST", "coupon/v2/api/scanQRCode", true, this::scanQRCode);
    }

    private Object userCoupons(ParkServer.Call call) {
        String requestType = call.query.get("requestType");
        List<JsonObject> coupons = new ArrayList<>();
        for (JsonElement element : state.list("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (coupon.has("driverId") && coupon.get("driverId").getAsLong() == call.driver.driverId
                    && coupon.get("state").getAsString().equals(requestType)) {
                coupons.add(coupon);
            }
        }
        return InvoiceHandlers.page(call, coupons);
    }

    private Object scanQRCode(ParkServer.Call call) {
        String qrCode = call.bodyString("qrCode");
        for (JsonElement element : state.list("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (coupon.has("qrCode") && coupon.get("qrCode").getAsString().equals(qrCode)) {
                if (coupon.has("driverId")) {
                    throw new ParkServer.ApiError("1501", "该优惠券已被领取");
                }
                coupon.addProperty("driverId", call.driver.driverId);
                return null;
            }
        }
        throw new ParkServer.ApiError("1502", "无效的领券码");
    }
}
