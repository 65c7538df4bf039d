/*
 * Starts the local ParkServer, stores its URL as the app's DEBUG_MSP_URL preference, and launches
 * the app's launcher activity. It waits for the splash screen to finish and opens each activity
 * the splash started. Each screen is loaded by letting the main looper and real time run, and its
 * visible texts are printed on a single line. A screen with a bottom navigation bar is printed
 * once per visible tab. Any dialog a FragmentActivity shows is printed after that.
 */
package com.hikvision.park;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.hikvision.park.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import parkserver.ParkServer;

/**
 * The app's start (README): the backend replacement on 127.0.0.1 (port: -Dport, default any free
 * one), the app's DEBUG_MSP_URL setting pointed at it, then the launcher activity the manifest names,
 * under Robolectric on a phone-sized screen. The app's own navigation runs from the splash on; each screen it opens is
 * printed with its visible texts (and its dialog's), and on the main screen each tab in turn.
 * Not a test: surefire runs it only when asked by name (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        ParkServer server = new ParkServer();
        // Port 0 when the property is unset, so the server picks a free port; the URL it returns
        // is the one the app is pointed at.
        String url = server.start(Integer.getInteger("port", 0));
        System.out.println("Backend replacement at " + url);
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the preference synchronously, so the value is stored before the launcher
        // activity reads its settings.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("DEBUG_MSP_URL", url).commit();

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(intent);
        // The splash screen finishes itself once it has moved on, so this waits until it has
        // started its next activity.
        Screens.waitUntil(activity::isFinishing);
        List<Intent> started = new ArrayList<>();
        // getNextStartedActivity removes each intent as it returns it, so this loop drains every
        // intent the splash activity started.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(next);
        }
        // Only these first-level intents are opened; activities started by the screens opened here
        // are not followed.
        for (Intent next : started) {
            activity = open(next);
        }
        server.stop();
    }

    /** Builds the activity of intent, lets it load and prints it; the main screen tab by tab. */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent names its activity class by component, so it is loaded by name and checked to
        // be an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start, resume and becoming visible before the
        // screen settles.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_nav);
        // No bottom navigation means a single screen, printed from the window's root view.
        if (tabs == null) {
            print(type.getSimpleName(), activity.getWindow().getDecorView());
        } else {
            ViewPager pager = activity.findViewById(R.id.view_pager);
            Menu menu = tabs.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                // Hidden menu items are skipped, since the user cannot select them.
                if (menu.getItem(i).isVisible()) {
                    tabs.setSelectedItemId(menu.getItem(i).getItemId());
                    settle();
                    // The page shown is the pager's current item after the tab switch; its
                    // fragment's view is printed.
                    View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
                    print(type.getSimpleName() + " / " + menu.getItem(i).getTitle(), page);
                }
            }
        }
        if (activity instanceof FragmentActivity) {
            try {
                print(type.getSimpleName() + " dialog", Screens.latestDialog((FragmentActivity) activity).getView());
            } catch (AssertionError noDialog) {
                // the screen shows no dialog
            }
        }
        return activity;
    }

    /** Runs the main looper for two seconds, so that requests come back and screens fill. */
    private static void settle() {
        // Each of the 40 rounds advances the looper clock by 50 ms and also sleeps 50 ms of real
        // time. Responses produced on other threads get real time to arrive, and posted
        // main-thread work gets looper time to run.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void print(String screen, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        // Texts are joined with " | " into one bracketed line per screen.
        System.out.println("[" + screen + "] " + String.join(" | ", texts));
    }

    private static void collect(View view, List<String> texts) {
        // A view with no visible area on screen is skipped together with all its children.
        if (view == null || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines are replaced so that a screen's output stays on one line.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
