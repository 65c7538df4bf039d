/*
 * A JUnit rule that starts a ParkServer on a free local port before each test, points the app's
 * DEBUG_MSP_URL preference at it and builds ParkApi against that URL. After the test it stops the
 * server and clears the static singletons. It also gives tests the server's state, helpers that
 * log the seeded driver in or add plates, and await and awaitError. These two subscribe to a
 * Single and idle the paused main looper until it ends. Tests that change server state do so while
 * holding the state object's monitor.
 */
package com.hikvision.park.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.hikvision.park.common.network.ParkApi;
import com.hikvision.park.common.util.AppPrefs;
import com.hikvision.park.common.util.CacheCleaner;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import parkserver.ParkServer;
import parkserver.ParkState;

/**
 * Test rule: the backend replacement in-process on 127.0.0.1 (any free port), the app's
 * DEBUG_MSP_URL pointing at it and a fresh ParkApi; stopped after the test.
 */
public class Backend extends ExternalResource {

    private ParkServer server;
    /**
     * This is set only by loggedIn(), before JUnit calls before(), so the login happens once the
     * server is running.
     */
    private boolean loggedIn;

    /** The replacement with the seeded driver logged in before each test. */
    public static Backend loggedIn() {
        Backend backend = new Backend();
        backend.loggedIn = true;
        return backend;
    }

    /** Also builds ParkApi for this test's Application, so ApiRequests talk to this server. */
    @Override
    protected void before() throws Throwable {
        server = new ParkServer();
        // Port 0 lets the server pick any free port. The URL has to be stored and the singletons
        // cleared before getInstance is called, or ParkApi would keep a service built for another
        // URL.
        useUrl(server.start(0));
        ParkApi.getInstance(app());
        if (loggedIn) {
            logIn();
        }
    }

    /** Also opens ButterKnife's click debounce again, which a test ending right after a click leaves shut. */
    @Override
    protected void after() {
        // The singletons are cleared after the server stops, so the next test's getInstance builds
        // against its own server instead of this one.
        server.stop();
        resetParkApi();
        try {
            // The static field is reached by name through reflection. If it is renamed or removed,
            // the test fails with IllegalStateException instead of silently leaving clicks
            // blocked.
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public ParkState state() {
        return server.getState();
    }

    /** Adds a plate of the seeded driver. */
    public void addPlate(long plateId, String plateNo, int plateColor) {
        JsonObject plate = new JsonObject();
        plate.addProperty("plateId", plateId);
        // The driver id is the same as the one the bill rows added in MyBagsTest carry. The plate
        // is appended under the state's monitor, so it does not interleave with other changes to
        // the list.
        plate.addProperty("driverId", 10001);
        plate.addProperty("plateNo", plateNo);
        plate.addProperty("plateColor", plateColor);
        synchronized (state()) {
            state().list("plates").add(plate);
        }
    }

    public String url() {
        return server.getBaseUrl();
    }

    /** Points the app at url; the next ParkApi.getInstance builds its service against it. */
    public static void useUrl(String url) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("DEBUG_MSP_URL", url).commit();
        resetParkApi();
    }

    /**
     * Logs the seeded driver in on the server and stores what the login screen stores
     * (LoginPresenter.onTokenReceived and onLoginSuccess).
     */
    public ParkState.Session logIn() {
        // The first seeded driver is taken. The session is opened under the state's lock, and its
        // tokens are then stored in AppPrefs outside the lock.
        ParkState.Driver driver = state().getDrivers().get(0);
        ParkState.Session session;
        synchronized (state()) {
            session = state().openSession(driver);
        }
        AppPrefs.setToken(app(), session.token);
        AppPrefs.setRefreshToken(app(), session.refreshToken);
        AppPrefs.setPhoneNum(app(), driver.phone);
        AppPrefs.setNickname(app(), driver.nickname);
        AppPrefs.setDriverId(app(), driver.driverId);
        return session;
    }

    /** Subscribes and runs the paused main looper until the call ends; returns its value. */
    public static <T> T await(Single<T> single) {
        Object result = run(single);
        if (result instanceof Failure) {
            Throwable error = ((Failure) result).error;
            // A RuntimeException is rethrown unchanged. A checked error is wrapped, so callers
            // never need to declare it.
            throw error instanceof RuntimeException ? (RuntimeException) error : new RuntimeException(error);
        }
        @SuppressWarnings("unchecked") T value = (T) result;
        return value;
    }

    /** Subscribes and runs the paused main looper until the call ends; returns its error. */
    public static Throwable awaitError(Single<?> single) {
        Object result = run(single);
        if (!(result instanceof Failure)) {
            throw new AssertionError("expected an error, got " + result);
        }
        return ((Failure) result).error;
    }

    /**
     * A null in the reference means there is no answer yet. RxJava 2 Singles never emit null, and
     * errors are wrapped in Failure, so null always means the call is still running. The loop
     * idles the main looper for work posted to it and sleeps 10 ms so that server and background
     * threads can progress. Unlike waitUntil, it does not move the looper's clock forward. After
     * 10 s the subscription is disposed and the test fails.
     */
    private static Object run(Single<?> single) {
        AtomicReference<Object> result = new AtomicReference<>();
        Disposable disposable = single.subscribe(result::set, e -> result.set(new Failure(e)));
        long deadline = System.currentTimeMillis() + 10_000;
        while (result.get() == null) {
            if (System.currentTimeMillis() > deadline) {
                disposable.dispose();
                throw new AssertionError("no answer within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return result.get();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Also CacheCleaner's: the screens' base classes make it, and it keeps the test's Application. */
    private static void resetParkApi() {
        try {
            for (Class<?> singleton : new Class<?>[]{ParkApi.class, CacheCleaner.class}) {
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Wraps an error so that run can return values and errors in one reference and tell them apart
     * with instanceof.
     */
    private static class Failure {
        final Throwable error;

        Failure(Throwable error) {
            this.error = error;
        }
    }
}
