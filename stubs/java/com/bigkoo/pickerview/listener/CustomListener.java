package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for Android-PickerView 3.2's CustomListener (not served): handed the picker's custom
 * layout once it is inflated, to wire its buttons.
 */
public interface CustomListener {
    void customLayout(View v);
}
