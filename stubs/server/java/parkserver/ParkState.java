/*
 * Keeps drivers, sessions, challenges and codes in plain lists, maps and sets with no locking of
 * its own, so calls rely on ParkServer holding this object's lock. The seed JsonObject is kept as
 * it is and changed in place by list(), removeDriver and the handlers. Each session sits in two
 * maps, by token and by refresh token, and openSession, refreshSession and closeSession keep both
 * in step.
 */
package parkserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The backend's data, in memory. Drivers, sessions and login challenges are typed; everything else
 * stays as the seed's JSON collections (objects named by the app's bean fields plus the owner's
 * "driverId"), which the handlers read and change in place.
 */
public class ParkState {

    /** The seed file, at the root of the test class path (copied from stubs/server/seed.json). */
    public static final String SEED_RESOURCE = "/seed.json";

    public static class Driver {
        public long driverId;
        public String phone;
        public String nickname;
        public String salt;
        /** sha256hex(password + salt); the seed holds the plain password, the state only this. */
        public String passwordKey;
        public int balance;
        /** 1 until the driver's first login. */
        public int isFirstLogin;
    }

    public static class Session {
        public final long driverId;
        public final String token;
        public final String refreshToken;
        /** Whether the login that opened this session was the driver's first. */
        public final boolean firstLogin;

        Session(long driverId, boolean firstLogin) {
            this.driverId = driverId;
            this.token = UUID.randomUUID().toString();
            this.refreshToken = UUID.randomUUID().toString();
            this.firstLogin = firstLogin;
        }
    }

    public static class Challenge {
        public final String account;
        public final String randomCode;

        Challenge(String account, String randomCode) {
            this.account = account;
            this.randomCode = randomCode;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final JsonObject data;
    private final List<Driver> drivers = new ArrayList<>();
    private final Map<String, Session> sessionsByToken = new HashMap<>();
    private final Map<String, Session> sessionsByRefreshToken = new HashMap<>();
    private final Map<String, Challenge> challenges = new HashMap<>();
    /** The last SMS code sent to each phone, until it is used. */
    public final Map<String, String> verifyCodes = new HashMap<>();
    /** Captchas by ticket: the account and the code the picture shows. */
    public final Map<String, Challenge> captchas = new HashMap<>();
    /** Accounts whose last password login failed: the next one needs a captcha. */
    public final Set<String> captchaRequired = new HashSet<>();

    public ParkState(JsonObject seed) {
        this.data = seed;
        Gson gson = new Gson();
        for (JsonElement element : seed.getAsJsonArray("drivers")) {
            Driver driver = gson.fromJson(element, Driver.class);
            String password = element.getAsJsonObject().get("password").getAsString();
            driver.passwordKey = sha256Hex(password + driver.salt);
            drivers.add(driver);
        }
    }

    public static ParkState fromSeed() {
        try (InputStream in = ParkState.class.getResourceAsStream(SEED_RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException(SEED_RESOURCE + " is not on the class path");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new ParkState(JsonParser.parseReader(reader).getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A seeded collection ("parks", "plates", "parkRecords", ...), changed in place by handlers. */
    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** A seeded single value ("city", "customerServicePhone", "appVersion", ...). */
    public JsonElement value(String name) {
        return data.get(name);
    }

    public List<Driver> getDrivers() {
        return drivers;
    }

    public Driver driverByPhone(String phone) {
        for (Driver driver : drivers) {
            if (driver.phone.equals(phone)) {
                return driver;
            }
        }
        return null;
    }

    /** Registers phone: a new driver, on its first login; passwordKey null until a password is set. */
    public Driver addDriver(String phone, String salt, String passwordKey) {
        Driver driver = new Driver();
        for (Driver other : drivers) {
            driver.driverId = Math.max(driver.driverId, other.driverId + 1);
        }
        driver.phone = phone;
        driver.nickname = "车主" + phone.substring(phone.length() - 4);
        driver.salt = salt;
        driver.passwordKey = passwordKey;
        driver.isFirstLogin = 1;
        drivers.add(driver);
        return driver;
    }

    public Driver driverById(long driverId) {
        for (Driver driver : drivers) {
            if (driver.driverId == driverId) {
                return driver;
            }
        }
        return null;
    }

    public Driver driverByToken(String token) {
        Session session = token == null ? null : sessionsByToken.get(token);
        return session == null ? null : driverById(session.driverId);
    }

    public Session sessionByToken(String token) {
        return token == null ? null : sessionsByToken.get(token);
    }

    /** A login: a new session with fresh tokens; the driver's first login is used up. */
    public Session openSession(Driver driver) {
        Session session = new Session(driver.driverId, driver.isFirstLogin == 1);
        driver.isFirstLogin = 0;
        sessionsByToken.put(session.token, session);
        sessionsByRefreshToken.put(session.refreshToken, session);
        return session;
    }

    /** Replaces the session of refreshToken with a new one; null when refreshToken is not valid. */
    public Session refreshSession(String refreshToken) {
        Session old = refreshToken == null ? null : sessionsByRefreshToken.get(refreshToken);
        if (old == null) {
            return null;
        }
        closeSession(old);
        Session session = new Session(old.driverId, old.firstLogin);
        sessionsByToken.put(session.token, session);
        sessionsByRefreshToken.put(session.refreshToken, session);
        return session;
    }

    public void closeSession(Session session) {
        sessionsByToken.remove(session.token);
        sessionsByRefreshToken.remove(session.refreshToken);
    }

    /** Deletes the driver's account: the driver, its sessions and every entry that names it. */
    public void removeDriver(Driver driver) {
        drivers.remove(driver);
        for (Session session : new ArrayList<>(sessionsByToken.values())) {
            if (session.driverId == driver.driverId) {
                closeSession(session);
            }
        }
        for (Map.Entry<String, JsonElement> collection : data.entrySet()) {
            if (collection.getValue().isJsonArray()) {
                collection.getValue().getAsJsonArray().asList().removeIf(entry -> entry.isJsonObject()
                        && entry.getAsJsonObject().has("driverId")
                        && entry.getAsJsonObject().get("driverId").getAsLong() == driver.driverId);
            }
        }
    }

    /** A new challenge for account; returns its codeKey. */
    public String newChallenge(String account, String randomCode) {
        String codeKey = UUID.randomUUID().toString();
        challenges.put(codeKey, new Challenge(account, randomCode));
        return codeKey;
    }

    /** The challenge of codeKey, removed: each one serves a single login. */
    public Challenge takeChallenge(String codeKey) {
        return codeKey == null ? null : challenges.remove(codeKey);
    }

    /** Stands in for the SMS gateway: a new 6-digit code for phone, kept until used, and logged. */
    public String sendVerifyCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        verifyCodes.put(phone, code);
        System.out.println("[SMS] verify code to " + phone + ": " + code);
        return code;
    }

    /** Uses up the code sent to phone; refuses a wrong or missing one. */
    public void useVerifyCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(verifyCodes.get(phone))) {
            throw new ParkServer.ApiError("1005", "验证码错误或已失效");
        }
        verifyCodes.remove(phone);
    }

    /** SHA-256 of the UTF-8 bytes, lower-case hex. */
    public static String sha256Hex(String text) {
        return digestHex("SHA-256", text);
    }

    /** The digest (SHA-256, MD5) of the UTF-8 bytes, lower-case hex. */
    public static String digestHex(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
