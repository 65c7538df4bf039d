package parkserver;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Account calls: phone check, login challenge, password login, login info, token refresh, logout.
 * A password login sends sha256hex(D + randomCode), where D = sha256hex(plain + salt) is what the
 * driver's registration stored and randomCode belongs to the challenge named by codeKey.
 */
class AccountHandlers {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final ParkState state;

    AccountHandlers(ParkState state) {
        this.state = state;
    }

    void register(ParkServer server) {
        server.route("POST", "driver/v2/api/isPhoneRegistered", false, this::isPhoneRegistered);
        server.route("POST", "auth/v2/api/getChallengeCode", false, this::challengeCode);
        server.route("POST", "auth/v2/api/driver/login", false, this::login);
        server.route("GET", "auth/v2/api/driver/loginInfo", true, this::loginInfo);
        server.route("POST", "auth/v2/api/refreshToken", false, this::refreshToken);
        server.route("GET", "auth/v2/api/driver/logout", true, this::logout);
    }

    private Object isPhoneRegistered(ParkServer.Call call) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("isRegistered", state.driverByPhone(call.bodyString("phone")) != null ? 1 : 0);
        return result;
    }

    /** The salt of the account's stored password and a fresh one-time random code. */
    private Object challengeCode(ParkServer.Call call) {
        String account = call.bodyString("account");
        ParkState.Driver driver = account == null ? null : state.driverByPhone(account);
        if (driver == null) {
            throw new ParkServer.ApiError("1002", "账号未注册");
        }
        byte[] bytes = new byte[8];
        RANDOM.nextBytes(bytes);
        StringBuilder randomCode = new StringBuilder();
        for (byte b : bytes) {
            randomCode.append(String.format("%02x", b));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("salt", driver.salt);
        result.put("randomCode", randomCode.toString());
        result.put("codeKey", state.newChallenge(account, randomCode.toString()));
        return result;
    }

    private Object login(ParkServer.Call call) {
        String account = call.bodyString("account");
        ParkState.Challenge challenge = state.takeChallenge(call.bodyString("codeKey"));
        if (challenge == null || !challenge.account.equals(account)) {
            throw new ParkServer.ApiError("1003", "登录已过期，请重新登录");
        }
        ParkState.Driver driver = state.driverByPhone(account);
        String password = call.bodyString("password");
        if (driver == null || password == null
                || !password.equals(ParkState.sha256Hex(driver.passwordKey + challenge.randomCode))) {
            throw new ParkServer.ApiError("1001", "账号或密码错误");
        }
        ParkState.Session session = state.openSession(driver);
        Map<String, Object> result = driverInfo(driver, session);
        result.put("token", session.token);
        result.put("refreshToken", session.refreshToken);
        return result;
    }

    private Object loginInfo(ParkServer.Call call) {
        return driverInfo(call.driver, state.sessionByToken(call.token));
    }

    /** The old token and refresh token stop working; the answer carries the new pair. */
    private Object refreshToken(ParkServer.Call call) {
        ParkState.Session session = state.refreshSession(call.bodyString("refreshToken"));
        if (session == null) {
            throw new ParkServer.ApiError("401", "登录已失效，请重新登录");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("token", session.token);
        result.put("refreshToken", session.refreshToken);
        return result;
    }

    private Object logout(ParkServer.Call call) {
        state.closeSession(state.sessionByToken(call.token));
        return null;
    }

    private static Map<String, Object> driverInfo(ParkState.Driver driver, ParkState.Session session) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("driverId", driver.driverId);
        result.put("phone", driver.phone);
        result.put("nickname", driver.nickname);
        result.put("isFirstLogin", session.firstLogin ? 1 : 0);
        return result;
    }
}
