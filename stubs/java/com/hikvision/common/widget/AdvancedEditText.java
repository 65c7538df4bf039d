package com.hikvision.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Input field used by the forms. Besides the plain EditText behaviour it hands out the typed text
 * without surrounding blanks.
 */
public class AdvancedEditText extends AppCompatEditText {

    public AdvancedEditText(Context context) {
        super(context);
    }

    public AdvancedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvancedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The typed text with leading and trailing blanks removed; never null. */
    public String getInputText() {
        return getText() == null ? "" : getText().toString().trim();
    }
}
