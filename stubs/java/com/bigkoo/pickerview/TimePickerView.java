package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for Android-PickerView 3.2's TimePickerView (not served). A dialog showing the app's
 * own layout: its NumberPickers, in layout order, are the year, month, day, hour, minute and second
 * wheels; the type flags show or hide each one. The year wheel spans the range's years; returnData
 * hands the wheels' date to the listener.
 */
public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Dialog dialog;
    private final View root;
    private final OnTimeSelectListener listener;
    private final List<NumberPicker> wheels = new ArrayList<>();

    private TimePickerView(Builder builder) {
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
            builder.customListener.customLayout(root);
        }
        // Always a Dialog here; the library by default lays the picker over the bottom of the
        // activity's window and uses a dialog only when isDialog is set.
        dialog = new Dialog(builder.context);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        setDate(builder.date == null ? Calendar.getInstance() : builder.date);
    }

    /** Turns the wheels to calendar. */
    public void setDate(Calendar calendar) {
        for (int i = 0; i < wheels.size() && i < FIELDS.length; i++) {
            int value = calendar.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
            NumberPicker wheel = wheels.get(i);
            wheel.setValue(Math.max(wheel.getMinValue(), Math.min(wheel.getMaxValue(), value)));
            if (i == 1) {
                fitDays();
            }
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** Hands the wheels' date to the listener. */
    public void returnData() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        for (int i = 0; i < wheels.size() && i < FIELDS.length; i++) {
            int value = wheels.get(i).getValue();
            calendar.set(FIELDS[i], FIELDS[i] == Calendar.MONTH ? value - 1 : value);
        }
        // The second argument is the dialog's root view here, where the library passes the view
        // given to show(View), or null.
        listener.onTimeSelect(calendar.getTime(), root);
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
                // Without a range the year wheel spans ten years either side of now, where the
                // library defaults to 1900 to 2100. Only years are bounded here: the library also
                // cuts the months and days of the range's first and last year.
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

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date;
        private Calendar start;
        private Calendar end;
        private int layoutRes;
        private CustomListener customListener;
        private boolean[] type;
        private boolean cyclic;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        /** The app's layout and the listener that wires its buttons. */
        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        /** Which of year, month, day, hour, minute, second show. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        /** The wheels carry no labels here. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /** NumberPicker draws its own divider. */
        public Builder setDividerColor(int color) {
            return this;
        }

        /** NumberPicker keeps its own text size. */
        public Builder setContentSize(int size) {
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
