/*
 * Static helpers shared by the screen tests. waitUntil drives Robolectric's paused main looper,
 * moving its clock forward and sleeping in real time until a condition holds. waitForRows builds
 * on it to wait for a RecyclerView to show an exact number of matching rows. latestDialog searches
 * the fragment tree for the most recently added DialogFragment. The text helpers cast a view to
 * TextView and read its text.
 */
package com.hikvision.park.testing;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the screen tests share: waiting on the paused main looper, reading rows, texts and dialogs. */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper (and its delayed tasks) until condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met within 10 s");
            }
            // Each round moves the looper's clock forward 20 ms, so delayed posts run. It then
            // sleeps 10 ms in real time, so other threads can deliver results.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The rows of the list recyclerId that hold a view markerId, once there are count of them. */
    public static List<View> waitForRows(Activity activity, int recyclerId, int markerId, int count) {
        List<View> rows = new ArrayList<>();
        waitUntil(() -> {
            // The list is rebuilt on every poll, so rows from an earlier layout never stay in it.
            // Only laid-out children are counted, not the adapter's items, and a missing
            // RecyclerView counts as zero rows.
            rows.clear();
            RecyclerView recyclerView = activity.findViewById(recyclerId);
            for (int i = 0; recyclerView != null && i < recyclerView.getChildCount(); i++) {
                View row = recyclerView.getChildAt(i);
                if (row.findViewById(markerId) != null) {
                    rows.add(row);
                }
            }
            // The count must match exactly. If more rows show than asked for, waitUntil keeps
            // polling until it times out.
            return rows.size() == count;
        });
        return rows;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dialog fragment shown last by the activity or one of its fragments. */
    public static DialogFragment latestDialog(FragmentActivity activity) {
        DialogFragment dialog = latestDialog(activity.getSupportFragmentManager());
        if (dialog == null) {
            throw new AssertionError("no dialog shown");
        }
        return dialog;
    }

    private static DialogFragment latestDialog(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        // The search goes from the last-added fragment back to the first, and a fragment's
        // children are searched before the fragment itself. For example, with fragments A and B,
        // where B hosts dialog D, D is returned even if A is a dialog.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            DialogFragment inner = latestDialog(fragment.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
            if (fragment instanceof DialogFragment) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }
}
