package parkserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The logged-in driver's account: nickname, phone change and password by SMS code, password reset
 * without login, and the bound third-party accounts ("authAccounts": driverId, authType, authId,
 * authName). SMS codes come from AccountHandlers' sendVerifyCode.
 */
class UserHandlers {

    /** The third-party account types the app offers: 1 WeChat. */
    private static final int WECHAT = 1;

    private final ParkState state;

    UserHandlers(ParkState state) {
        this.state = state;
    }

    void register(ParkServer server) {
        server.route("PUT", "driver/v2/api/nickName", true, this::nickName);
        server.route("PUT", "driver/v2/api/phone", true, this::phone);
        server.route("PUT", "driver/v2/api/password", true, this::password);
        server.route("PUT", "driver/v2/api/resetPassword", false, this::resetPassword);
        server.route("GET", "driver/v2/api/authBindInfos", true, this::authBindInfos);
        server.route("POST", "driver/v2/api/authAccount", true, this::bind);
        server.route("DELETE", "driver/v2/api/authAccount", true, this::unbind);
    }

    private Object nickName(ParkServer.Call call) {
        String nickName = call.bodyString("nickName");
        if (nickName == null || nickName.trim().isEmpty() || nickName.length() > 20) {
            throw new ParkServer.ApiError("400", "昵称需为1-20个字符");
        }
        call.driver.nickname = nickName;
        return null;
    }

    /** The code went to the new phone, which no account may hold. */
    private Object phone(ParkServer.Call call) {
        String phone = call.bodyString("phone");
        if (state.driverByPhone(phone) != null) {
            throw new ParkServer.ApiError("1006", "该手机号已注册");
        }
        state.useVerifyCode(phone, call.bodyString("verifyCode"));
        call.driver.phone = phone;
        return null;
    }

    /** The code went to the driver's own phone. */
    private Object password(ParkServer.Call call) {
        return setPassword(call.driver, call);
    }

    private Object resetPassword(ParkServer.Call call) {
        ParkState.Driver driver = state.driverByPhone(call.bodyString("phone"));
        if (driver == null) {
            throw new ParkServer.ApiError("1002", "账号未注册");
        }
        return setPassword(driver, call);
    }

    private Object setPassword(ParkState.Driver driver, ParkServer.Call call) {
        String passwordKey = AccountHandlers.passwordKey(call);
        state.useVerifyCode(driver.phone, call.bodyString("verifyCode"));
        driver.passwordKey = passwordKey;
        driver.salt = call.bodyString("salt");
        state.captchaRequired.remove(driver.phone);
        return null;
    }

    /** One row per offered type: the bound account (bindState 1) or an unbound row. */
    private Object authBindInfos(ParkServer.Call call) {
        JsonObject row = new JsonObject();
        row.addProperty("authType", WECHAT);
        row.addProperty("authName", "微信");
        row.addProperty("bindState", 0);
        JsonObject bound = AccountHandlers.driverAccount(state, call.driver, WECHAT);
        if (bound != null) {
            row.addProperty("authId", bound.get("authId").getAsString());
            row.addProperty("authName", bound.get("authName").getAsString());
            row.addProperty("bindState", 1);
        }
        List<JsonObject> list = new ArrayList<>();
        list.add(row);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", list);
        result.put("total", list.size());
        return result;
    }

    private Object bind(ParkServer.Call call) {
        String authType = call.bodyString("authType");
        String authId = call.bodyString("authId");
        if (authType == null || authId == null || AccountHandlers.boundAccount(state, authType, authId) != null) {
            throw new ParkServer.ApiError("1008", "该账号已绑定手机号");
        }
        AccountHandlers.bind(state, call.driver, Integer.parseInt(authType), authId);
        return null;
    }

    private Object unbind(ParkServer.Call call) {
        JsonObject bound = AccountHandlers.boundAccount(state, call.query.get("authType"), call.query.get("authId"));
        if (bound == null || bound.get("driverId").getAsLong() != call.driver.driverId) {
            throw new ParkServer.ApiError("1010", "未绑定该账号");
        }
        state.list("authAccounts").remove(bound);
        return null;
    }
}
