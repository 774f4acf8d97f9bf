// Stand-in for Android-PickerView's TimePickerView (com.bigkoo, served by no registry): a bottom
// dialog of Android NumberPicker wheels for year, month, day, hour, minute and second. 确定 hands
// the picked time, kept within the range, and the view given to show() to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final NumberPicker.Formatter TWO_DIGITS = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            return String.format(Locale.ROOT, "%02d", value);
        }
    };

    private final Builder builder;
    private final PickerDialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private View clickedView;

    private TimePickerView(Builder builder) {
        this.builder = builder;
        dialog = new PickerDialog(builder.context, null, 0, builder.subCalSize, builder.dividerColor, new Runnable() {
            @Override
            public void run() {
                TimePickerView.this.builder.listener.onTimeSelect(pickedDate(), clickedView);
            }
        });
        int[][] ranges = {
                {builder.start.get(Calendar.YEAR), builder.end.get(Calendar.YEAR)},
                {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker wheel = dialog.addWheel(builder.type[i] ? builder.labels[i] : null, builder.contentSize, 0);
            wheel.setMinValue(ranges[i][0]);
            wheel.setMaxValue(ranges[i][1]);
            if (i >= 3) {
                wheel.setFormatter(TWO_DIGITS);
            }
            wheel.setWrapSelectorWheel(builder.cyclic);
            wheel.setVisibility(builder.type[i] ? View.VISIBLE : View.GONE);
            wheels[i] = wheel;
        }
        NumberPicker.OnValueChangeListener daysFollow = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays();
            }
        };
        wheels[0].setOnValueChangedListener(daysFollow);
        wheels[1].setOnValueChangedListener(daysFollow);
        Calendar initial = builder.date != null ? builder.date : Calendar.getInstance();
        showDate(clamp((Calendar) initial.clone()));
    }

    /** The day wheel ends at the last day of the chosen month. */
    private void fitDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
        wheels[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
        wheels[2].setWrapSelectorWheel(builder.cyclic);
    }

    private void showDate(Calendar date) {
        wheels[0].setValue(date.get(Calendar.YEAR));
        wheels[1].setValue(date.get(Calendar.MONTH) + 1);
        fitDays();
        wheels[2].setValue(date.get(Calendar.DAY_OF_MONTH));
        wheels[3].setValue(date.get(Calendar.HOUR_OF_DAY));
        wheels[4].setValue(date.get(Calendar.MINUTE));
        wheels[5].setValue(date.get(Calendar.SECOND));
    }

    private Calendar clamp(Calendar date) {
        if (date.before(builder.start)) {
            return (Calendar) builder.start.clone();
        }
        if (date.after(builder.end)) {
            return (Calendar) builder.end.clone();
        }
        return date;
    }

    private Date pickedDate() {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(wheels[0].getValue(), wheels[1].getValue() - 1, wheels[2].getValue(),
                wheels[3].getValue(), wheels[4].getValue(), wheels[5].getValue());
        picked = clamp(picked);
        showDate(picked);
        return picked.getTime();
    }

    /** Opens the picker; v comes back to the listener with the picked time. */
    public void show(View v) {
        clickedView = v;
        dialog.dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, false, false, false};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private boolean cyclic;
        private int dividerColor = Color.LTGRAY;
        private int subCalSize;
        private int contentSize;
        private Calendar date;
        private Calendar start;
        private Calendar end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which wheels show: year, month, day, hour, minute, second. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /** The words after the six wheels. */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** true lets each wheel run on past its last value to its first. */
        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        /** The line under 取消 / 确定. */
        public Builder setDividerColor(int color) {
            this.dividerColor = color;
            return this;
        }

        /** Text size (sp) of 取消 and 确定. */
        public Builder setSubCalSize(int size) {
            this.subCalSize = size;
            return this;
        }

        /** Text size (sp) of the wheels. */
        public Builder setContentSize(int size) {
            this.contentSize = size;
            return this;
        }

        /** The time the wheels open on. */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** The earliest and latest time that can be picked. */
        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        /** The picker always opens as a dialog over the activity's window, which is what null asks for. */
        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public TimePickerView build() {
            if (start == null) {
                start = Calendar.getInstance();
                start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
            }
            if (end == null) {
                end = Calendar.getInstance();
                end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
            }
            return new TimePickerView(this);
        }
    }
}
