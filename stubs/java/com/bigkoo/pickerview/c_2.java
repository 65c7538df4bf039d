package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for Android-PickerView 3.2's TimePickerView (not served), under the obfuscated names the
 * app calls (Builder a, OnTimeSelectListener b). A dialog showing the app's own layout: its
 * NumberPickers, in layout order, are the year, month, day, hour, minute and second wheels; the
 * type flags show or hide each one. The year wheel spans the range's years; returnData hands the
 * wheels' date to the listener.
 */
public class c_2 {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Dialog dialog;
    private final View root;
    private final b listener;
    private final List<NumberPicker> wheels = new ArrayList<>();

    private c_2(a builder) {
        listener = builder.listener;
        root = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null);
        collectWheels(root);
        for (int i = 0; i < wheels.size(); i++) {
            NumberPicker wheel = wheels.get(i);
            boolean shown = i < FIELDS.length && (builder.type == null || builder.type[i]);
            wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
            wheel.setWrapSelectorWheel(builder.cyclic);
            if (i < FIELDS.length) {
                setRange(wheel, FIELDS[i], builder.start, builder.end);
            }
        }
        if (wheels.size() > 2) {
            NumberPicker.OnValueChangeListener monthChanged = (picker, oldVal, newVal) -> fitDays();
            wheels.get(0).setOnValueChangedListener(monthChanged);
            wheels.get(1).setOnValueChangedListener(monthChanged);
        }
        if (builder.customListener != null) {
            builder.customListener.a(root);
        }
        dialog = new Dialog(builder.context);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        C(builder.date == null ? Calendar.getInstance() : builder.date);
    }

    /** setDate: turns the wheels to calendar. */
    public void C(Calendar calendar) {
        for (int i = 0; i < wheels.size() && i < FIELDS.length; i++) {
            int value = calendar.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
            NumberPicker wheel = wheels.get(i);
            wheel.setValue(Math.max(wheel.getMinValue(), Math.min(wheel.getMaxValue(), value)));
            if (i == 1) {
                fitDays();
            }
        }
    }

    /** show */
    public void v() {
        dialog.show();
    }

    /** dismiss */
    public void f() {
        dialog.dismiss();
    }

    /** isShowing */
    public boolean p() {
        return dialog.isShowing();
    }

    /** returnData: the wheels' date to the listener. */
    public void B() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        for (int i = 0; i < wheels.size() && i < FIELDS.length; i++) {
            int value = wheels.get(i).getValue();
            calendar.set(FIELDS[i], FIELDS[i] == Calendar.MONTH ? value - 1 : value);
        }
        listener.a(calendar.getTime(), root);
    }

    private void collectWheels(View view) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectWheels(group.getChildAt(i));
            }
        }
    }

    private static void setRange(NumberPicker wheel, int field, Calendar start, Calendar end) {
        Calendar now = Calendar.getInstance();
        switch (field) {
            case Calendar.YEAR:
                wheel.setMinValue((start == null ? now : start).get(Calendar.YEAR) - (start == null ? 10 : 0));
                wheel.setMaxValue((end == null ? now : end).get(Calendar.YEAR) + (end == null ? 10 : 0));
                break;
            case Calendar.MONTH:
                wheel.setMinValue(1);
                wheel.setMaxValue(12);
                break;
            case Calendar.DAY_OF_MONTH:
                wheel.setMinValue(1);
                wheel.setMaxValue(31);
                break;
            case Calendar.HOUR_OF_DAY:
                wheel.setMaxValue(23);
                break;
            default:
                wheel.setMaxValue(59);
                break;
        }
    }

    /** The day wheel ends at the chosen month's last day. */
    private void fitDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(wheels.get(0).getValue(), wheels.get(1).getValue() - 1, 1);
        wheels.get(2).setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** OnTimeSelectListener */
    public interface b {
        void a(Date date, View v);
    }

    /** Builder */
    public static class a {
        private final Context context;
        private final b listener;
        private Calendar date;
        private Calendar start;
        private Calendar end;
        private int layoutRes;
        private com.bigkoo.pickerview.e.a customListener;
        private boolean[] type;
        private boolean cyclic;
        private boolean outSideCancelable = true;

        public a(Context context, b listener) {
            this.context = context;
            this.listener = listener;
        }

        /** setDate */
        public a W(Calendar date) {
            this.date = date;
            return this;
        }

        /** setRangDate */
        public a e0(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        /** setLayoutRes: the app's layout and the listener that wires its buttons. */
        public a b0(int layoutRes, com.bigkoo.pickerview.e.a customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        /** setType: which of year, month, day, hour, minute, second show. */
        public a p0(boolean[] type) {
            this.type = type;
            return this;
        }

        /** isCyclic */
        public a P(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        /** isCenterLabel: the wheels carry no labels here. */
        public a O(boolean centerLabel) {
            return this;
        }

        /** setDividerColor: NumberPicker draws its own divider. */
        public a Y(int color) {
            return this;
        }

        /** setContentSize: NumberPicker keeps its own text size. */
        public a V(int size) {
            return this;
        }

        /** setOutSideCancelable */
        public a d0(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        /** build */
        public c_2 M() {
            return new c_2(this);
        }
    }
}
