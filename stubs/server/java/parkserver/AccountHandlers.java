package parkserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Account calls: phone check, SMS code, registration, login challenge, password login (a captcha
 * after a failure), SMS-code and third-party login, login info, token refresh, logout.
 * A password login sends sha256hex(D + randomCode), where D = sha256hex(plain + salt) is what the
 * driver's registration stored (AES-encrypted with the key the app's EncryptionUtil holds) and
 * randomCode belongs to the challenge named by codeKey.
 */
class AccountHandlers {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The registration password's AES key, agreed with the app (EncryptionUtil.AES_KEY). */
    private static final byte[] AES_KEY = "YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8);
    /** 3 x 5 pixel digits of the captcha picture, one bit a pixel, row by row from the top left. */
    private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};

    private final ParkState state;

    AccountHandlers(ParkState state) {
        this.state = state;
    }

    void register(ParkServer server) {
        server.route("POST", "driver/v2/api/isPhoneRegistered", false, this::isPhoneRegistered);
        server.route("POST", "driver/v2/api/sendVerifyCode", false, this::sendVerifyCode);
        server.route("POST", "driver/v2/api/register", false, this::registerDriver);
        server.route("POST", "auth/v2/api/getChallengeCode", false, this::challengeCode);
        server.route("POST", "auth/v2/api/checkAccount", false, this::captcha);
        server.route("POST", "auth/v2/api/driver/loginByVerifyCode", false, this::loginByVerifyCode);
        server.route("POST", "auth/v2/api/driver/loginByAuth", false, this::loginByAuth);
        server.route("POST", "driver/v2/api/bindPhoneWhenFirstAuth", false, this::bindPhoneWhenFirstAuth);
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

    /** Signed with sign = md5hex(phone + random); the code goes to the SMS stand-in (ParkState.sendVerifyCode). */
    private Object sendVerifyCode(ParkServer.Call call) {
        String phone = call.bodyString("phone");
        String random = call.bodyString("random");
        if (phone == null || random == null || !ParkState.digestHex("MD5", phone + random).equals(call.bodyString("sign"))) {
            throw new ParkServer.ApiError("1007", "请求签名错误");
        }
        state.sendVerifyCode(phone);
        return null;
    }

    /** password = AES(D), D = sha256hex(plain + salt); a new driver that logs in by password next. */
    private Object registerDriver(ParkServer.Call call) {
        String phone = call.bodyString("phone");
        if (state.driverByPhone(phone) != null) {
            throw new ParkServer.ApiError("1006", "该手机号已注册");
        }
        String passwordKey = passwordKey(call);
        state.useVerifyCode(phone, call.bodyString("verifyCode"));
        state.addDriver(phone, call.bodyString("salt"), passwordKey);
        return null;
    }

    /** D of the request's password = AES(D), D = sha256hex(plain + salt). */
    static String passwordKey(ParkServer.Call call) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(call.bodyString("password"))),
                    StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new ParkServer.ApiError("400", "密码格式错误");
        }
    }

    /** After a failed password login the next one needs the code of a captcha issued here. */
    private Object captcha(ParkServer.Call call) {
        String account = call.bodyString("account");
        if (account == null || state.driverByPhone(account) == null) {
            throw new ParkServer.ApiError("1002", "账号未注册");
        }
        String code = String.format("%04d", RANDOM.nextInt(10_000));
        String ticket = UUID.randomUUID().toString();
        state.captchas.put(ticket, new ParkState.Challenge(account, code));
        int width = call.body.has("width") ? call.body.get("width").getAsInt() : 70;
        int height = call.body.has("height") ? call.body.get("height").getAsInt() : 27;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("state", 1);
        result.put("ticket", ticket);
        result.put("captchaImage", Base64.getEncoder().encodeToString(picture(code, width, height)));
        return result;
    }

    private Object login(ParkServer.Call call) {
        String account = call.bodyString("account");
        ParkState.Challenge challenge = state.takeChallenge(call.bodyString("codeKey"));
        if (challenge == null || !challenge.account.equals(account)) {
            throw new ParkServer.ApiError("1003", "登录已过期，请重新登录");
        }
        if (state.captchaRequired.contains(account)) {
            String ticket = call.bodyString("ticket");
            ParkState.Challenge captcha = ticket == null ? null : state.captchas.remove(ticket);
            if (captcha == null || !captcha.account.equals(account)
                    || !captcha.randomCode.equals(call.bodyString("verifyCode"))) {
                throw new ParkServer.ApiError("1004", "图形验证码错误");
            }
        }
        ParkState.Driver driver = state.driverByPhone(account);
        String password = call.bodyString("password");
        if (driver == null || password == null
                || !password.equals(ParkState.sha256Hex(driver.passwordKey + challenge.randomCode))) {
            state.captchaRequired.add(account);
            throw new ParkServer.ApiError("1001", "账号或密码错误");
        }
        state.captchaRequired.remove(account);
        return logIn(driver);
    }

    /** An unregistered phone is registered here, without a password. */
    private Object loginByVerifyCode(ParkServer.Call call) {
        String phone = call.bodyString("phone");
        state.useVerifyCode(phone, call.bodyString("verifyCode"));
        ParkState.Driver driver = state.driverByPhone(phone);
        return logIn(driver != null ? driver : state.addDriver(phone, null, null));
    }

    /** "209": the third-party account is bound to no driver yet. */
    private Object loginByAuth(ParkServer.Call call) {
        JsonObject bound = boundAccount(state, call.bodyString("authType"), call.bodyString("authId"));
        if (bound == null) {
            throw new ParkServer.ApiError("209", "请先绑定手机号");
        }
        return logIn(state.driverById(bound.get("driverId").getAsLong()));
    }

    /** Binds the third-party account to the phone (registered here when new), then logs in. */
    private Object bindPhoneWhenFirstAuth(ParkServer.Call call) {
        String authType = call.bodyString("authType");
        String authId = call.bodyString("authId");
        String phone = call.bodyString("phone");
        if (authType == null || authId == null || boundAccount(state, authType, authId) != null) {
            throw new ParkServer.ApiError("1008", "该账号已绑定手机号");
        }
        state.useVerifyCode(phone, call.bodyString("verifyCode"));
        ParkState.Driver driver = state.driverByPhone(phone);
        if (driver == null) {
            driver = state.addDriver(phone, null, null);
        }
        bind(state, driver, Integer.parseInt(authType), authId);
        return logIn(driver);
    }

    /** Adds a bound third-party account of driver; one of each type. */
    static void bind(ParkState state, ParkState.Driver driver, int authType, String authId) {
        if (driverAccount(state, driver, authType) != null) {
            throw new ParkServer.ApiError("1009", "该手机号已绑定其他账号");
        }
        JsonObject account = new JsonObject();
        account.addProperty("driverId", driver.driverId);
        account.addProperty("authType", authType);
        account.addProperty("authId", authId);
        account.addProperty("authName", driver.nickname);
        state.list("authAccounts").add(account);
    }

    /** driver's bound account of authType, or null. */
    static JsonObject driverAccount(ParkState state, ParkState.Driver driver, int authType) {
        for (JsonElement element : state.list("authAccounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("driverId").getAsLong() == driver.driverId && account.get("authType").getAsInt() == authType) {
                return account;
            }
        }
        return null;
    }

    static JsonObject boundAccount(ParkState state, String authType, String authId) {
        for (JsonElement element : state.list("authAccounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("authType").getAsString().equals(authType) && account.get("authId").getAsString().equals(authId)) {
                return account;
            }
        }
        return null;
    }

    private Map<String, Object> logIn(ParkState.Driver driver) {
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

    /** A PNG of width x height pixels showing code in the DIGITS font, dark on light. */
    private static byte[] picture(String code, int width, int height) {
        width = Math.max(4 * code.length() + 1, Math.min(width, 1000));
        height = Math.max(7, Math.min(height, 1000));
        int scale = Math.min(width / (4 * code.length() + 1), height / 7);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, 0xF0F0F0);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            int glyph = DIGITS[code.charAt(i) - '0'];
            for (int bit = 0; bit < 15; bit++) {
                if ((glyph >> (14 - bit) & 1) == 1) {
                    int left = (1 + 4 * i + bit % 3) * scale;
                    int top = (1 + bit / 3) * scale;
                    for (int x = left; x < left + scale; x++) {
                        for (int y = top; y < top + scale; y++) {
                            image.setRGB(x, y, 0x1E3A8A);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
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
