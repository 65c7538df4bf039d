/*
 * Reformats the field after every edit. beforeTextChanged notes a backspace over a space;
 * afterTextChanged then removes the digit before it, regroups all digits with format and puts the
 * cursor after the same number of digits. The formatting flag keeps the watcher from reacting to
 * its own replace.
 */
package com.hikvision.park.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Shows a mobile number in groups of 3, 4 and 4 digits ("138 1234 5678", 13 characters), keeping
 * the cursor after the same digit. Callers strip the spaces before they check or send the number.
 */
public class PhoneTextWatcher implements TextWatcher {

    private final EditText editText;
    /**
     * True only while afterTextChanged rewrites the text, so the callbacks that the rewrite
     * triggers pass straight through.
     */
    private boolean formatting;
    /** Where a single space was just deleted, else -1. */
    private int deletedSpaceAt = -1;

    public PhoneTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Records only a one-character deletion of a space by the user; edits made while
        // formatting never count.
        deletedSpaceAt = !formatting && count == 1 && after == 0 && s.charAt(start) == ' ' ? start : -1;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String text = s.toString();
        // Clamped to the text, since the selection can be -1 or past the end.
        int cursor = Math.max(0, Math.min(editText.getSelectionEnd(), text.length()));
        // The check > 0 skips a space at index 0, which has no digit before it.
        if (deletedSpaceAt > 0 && deletedSpaceAt <= text.length()) {
            // Backspace over a space deletes the digit before it, else the space comes right back.
            text = text.substring(0, deletedSpaceAt - 1) + text.substring(deletedSpaceAt);
            cursor = deletedSpaceAt - 1;
        }
        deletedSpaceAt = -1;
        String formatted = format(text);
        // The text is already grouped, so nothing is rewritten and the cursor stays where the user
        // put it.
        if (formatted.equals(s.toString())) {
            return;
        }
        // Digits before the cursor, so the cursor lands after the same digit once spaces move.
        int digitsBefore = text.substring(0, cursor).replace(" ", "").length();
        formatting = true;
        s.replace(0, s.length(), formatted);
        formatting = false;
        int position = 0;
        int digits = 0;
        // Walks the formatted text until digitsBefore digits have been passed; e.g. 4 digits in
        // "138 1234" stops at position 5, just after the "1".
        while (position < formatted.length() && digits < digitsBefore) {
            if (formatted.charAt(position) != ' ') {
                digits++;
            }
            position++;
        }
        editText.setSelection(Math.min(position, editText.length()));
    }

    /** "13812345678" → "138 1234 5678"; spaces typed by the user are dropped first. */
    static String format(String text) {
        String digits = text.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A space goes before the 4th and the 8th digit, and digits past the 11th extend the
            // last group, e.g. 12 digits give "138 1234 56789".
            if (i == 3 || i == 7) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }
}
