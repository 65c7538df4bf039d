/*
 * Tests that ConfirmDialog and TipDialog, shown as fragments on an AppCompatActivity, report each
 * button through their callbacks, close only by a button and ignore back. show() configures a
 * ConfirmDialog and sends its result into the shared results list. It commits the fragment, runs
 * the looper so the dialog actually appears, and returns it through ShadowDialog. Each test ends
 * by asserting the full results list, so any extra, missing or reordered callback fails it.
 */
package com.hikvision.park.common.dialog;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.hikvision.park.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    private AppCompatActivity activity;
    /**
     * Collects every callback value in order; both dialogs in a test append to the same list.
     */
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup(), so it is in place when the activity creates its window
        // and views.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    private Dialog show() {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setMessage("确定删除该车辆吗？");
        dialog.setButtonText("取消", "删除");
        // The listener receives one boolean per button press and nothing for back.
        dialog.setOnConfirmListener(results::add);
        dialog.show(activity.getSupportFragmentManager(), null);
        // Showing a DialogFragment commits a fragment transaction that runs later on the main
        // looper; without idle no dialog would exist yet.
        shadowOf(getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // The idle lets the dismissal that follows the click take effect before isShowing is
        // checked.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void rightButtonReportsTrue_leftButtonReportsFalse_backReportsNothing() {
        Dialog dialog = show();
        assertEquals("确定删除该车辆吗？", ((TextView) dialog.findViewById(R.id.message_tv)).getText().toString());
        assertEquals("删除", ((Button) dialog.findViewById(R.id.positive_btn)).getText().toString());
        click(dialog, R.id.positive_btn);
        assertFalse(dialog.isShowing());

        // The first dialog is dismissed, so a new one is shown; its results go to the same list.
        dialog = show();
        // Back neither closes it nor reports a result: a "false" may mean "delete the account".
        dialog.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        click(dialog, R.id.negative_btn);
        assertFalse(dialog.isShowing());
        // true came from the right button and false from the left; back added nothing.
        assertEquals(asList(true, false), results);
    }

    @Test
    public void tipDialogClosesOnlyByItsButton_thenReportsConfirmAndDismiss() {
        TipDialog tipDialog = new TipDialog();
        Bundle args = new Bundle();
        // Only the content is given, so no title is set and the title view stays gone.
        args.putString("tip_content", "开通失败");
        tipDialog.setArguments(args);
        tipDialog.setConfirmCallback(() -> results.add(true));
        tipDialog.setDismissCallback(() -> results.add(false));
        tipDialog.show(activity.getSupportFragmentManager(), null);
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.title_tv).getVisibility());
        assertEquals("关闭", ((Button) dialog.findViewById(R.id.close_btn)).getText().toString());

        dialog.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        click(dialog, R.id.close_btn);
        assertFalse(dialog.isShowing());
        // The close button reports the dismiss callback (false) before the confirm callback
        // (true).
        assertEquals(asList(false, true), results);
    }
}
