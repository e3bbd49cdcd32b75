// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.TimePickerView and its Builder): a dialog
// with NumberPicker wheels for the fields setType enables (year, month, day, hours, minutes, seconds),
// starting at the current time; submit reports the Date (fields not shown keep the current time's).
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener listener;
    private boolean[] type = {true, true, true, true, true, true};
    private final String[] labels = {"", "", "", "", "", ""};
    private boolean cyclic;
    private final NumberPicker[] wheels = new NumberPicker[6];

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    TimePickerView(Context context, OnTimeSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContent() {
        Calendar now = Calendar.getInstance();
        int[] min = {1900, 1, 1, 0, 0, 0};
        int[] max = {2100, 12, now.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        int[] values = {now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND)};
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 6; i++) {
            final String label = labels[i];
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setMinValue(min[i]);
            wheel.setMaxValue(max[i]);
            wheel.setValue(values[i]);
            wheel.setWrapSelectorWheel(cyclic);
            wheel.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return String.format(Locale.ROOT, "%02d%s", value, label);
                }
            });
            wheels[i] = wheel;
            if (type[i]) {
                row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        NumberPicker.OnValueChangeListener monthDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
                wheels[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
                wheels[2].setWrapSelectorWheel(cyclic);
            }
        };
        wheels[0].setOnValueChangedListener(monthDays);
        wheels[1].setOnValueChangedListener(monthDays);
        return row;
    }

    @Override
    protected void onSubmit() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wheels[0].getValue(), wheels[1].getValue() - 1, wheels[2].getValue(),
                wheels[3].getValue(), wheels[4].getValue(), wheels[5].getValue());
        // The stub passes null as the view; the library passes the view that was clicked to
        // submit.
        listener.onTimeSelect(c.getTime(), null);
    }

    public static class Builder extends BasePickerView.Builder<Builder, TimePickerView> {

        public Builder(Context context, OnTimeSelectListener listener) {
            super(new TimePickerView(context, listener));
        }

        /** Which of year, month, day, hours, minutes, seconds are shown. */
        public Builder setType(boolean[] type) {
            view.type = type;
            return this;
        }

        public Builder setContentSize(int size) {
            view.contentSize = size;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String minutes,
                                String seconds) {
            String[] given = {year, month, day, hours, minutes, seconds};
            System.arraycopy(given, 0, view.labels, 0, 6);
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            view.cyclic = cyclic;
            return this;
        }

        public TimePickerView build() {
            return view;
        }
    }
}
