/*
 * Checks that PlateNumTextView inserts "·" after the first two characters of a plate, whether the
 * plate comes from the plateNum layout attribute or from setText. Text that already has the
 * separator, and text that is not a plate, stays unchanged.
 */
package com.hikvision.park.common.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.hikvision.park.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlateNumTextViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void plateGetsSeparatorOtherTextStaysAsItIs() {
        // buildAttributeSet makes the view as if it were inflated from XML, so the plateNum
        // attribute path is used.
        PlateNumTextView fromLayout = new PlateNumTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.plateNum, "京AD12345").build());
        // An 8-character plate is split the same way: "京A" plus "·" plus the remaining 6
        // characters.
        assertEquals("京A·D12345", fromLayout.getText().toString());

        PlateNumTextView view = new PlateNumTextView(context);
        view.setText("甘A12345");
        assertEquals("甘A·12345", view.getText().toString());
        // Text that already has the separator does not get a second one.
        view.setText("甘A·12345");
        assertEquals("甘A·12345", view.getText().toString());
        view.setText("无牌车");
        assertEquals("无牌车", view.getText().toString());
    }
}
