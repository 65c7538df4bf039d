package com.hikvision.common.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Coloured and resized parts of a text. Ranges are [start, end) character indexes.
 */
public class SpanStringUtils {

    private SpanStringUtils() {
    }

    /**
     * The text with characters start to end drawn in the colour (an ARGB int).
     */
    public static SpannableString getColorSpanStr(String text, int color, int start, int end) {
        SpannableString spannableString = new SpannableString(text);
        setColorSpan(spannableString, color, start, end);
        return spannableString;
    }

    public static void setColorSpan(SpannableString text, int color, int start, int end) {
        text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Sets characters start to end to the size in dp.
     */
    public static void setSizeSpan(SpannableString text, int sizeDp, int start, int end) {
        text.setSpan(new AbsoluteSizeSpan(sizeDp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
