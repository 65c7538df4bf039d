package com.bigkoo.pickerview.e;

import android.view.View;

/**
 * Stand-in for Android-PickerView 3.2's CustomListener (not served), under the obfuscated name the
 * app calls: handed the picker's custom layout once it is inflated, to wire its buttons.
 */
public interface a {
    void a(View v);
}
