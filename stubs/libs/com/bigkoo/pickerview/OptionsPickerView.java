// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.OptionsPickerView and its Builder): a dialog
// with one to three linked NumberPicker wheels from setPicker; submit reports the chosen indexes.
// An item shows IPickerViewData.getPickerViewText(), else its toString(), followed by its level's label.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private final String[] labels = {"", "", ""};
    private final int[] selects = new int[3];
    private boolean centerLabel;
    private NumberPicker[] wheels;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
    }

    @Override
    protected View createContent() {
        LinearLayout row = new LinearLayout(context);
        wheels = new NumberPicker[items3 != null ? 3 : items2 != null ? 2 : 1];
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            fill(i, selects[i]);
        }
        for (int i = 0; i < wheels.length - 1; i++) {
            final int level = i;
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    for (int j = level + 1; j < wheels.length; j++) {
                        fill(j, 0);
                    }
                }
            });
        }
        return row;
    }

    /** Puts the items of a level (for the wheels above it) on its wheel; an empty level shows one blank. */
    private void fill(int level, int select) {
        List<?> items = items1;
        if (level > 0) {
            int a = wheels[0].getValue();
            items = a < items2.size() ? items2.get(a) : null;
        }
        if (level > 1) {
            int a = wheels[0].getValue(), b = wheels[1].getValue();
            items = a < items3.size() && b < items3.get(a).size() ? items3.get(a).get(b) : null;
        }
        int count = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            Object item = items.get(i);
            texts[i] = (item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item)) + labels[level];
        }
        NumberPicker wheel = wheels[level];
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(Math.min(select, texts.length - 1));
        wheel.setWrapSelectorWheel(false);
    }

    @Override
    protected void onSubmit() {
        listener.onOptionsSelect(wheels[0].getValue(), wheels.length > 1 ? wheels[1].getValue() : 0,
                wheels.length > 2 ? wheels[2].getValue() : 0, null);
    }

    public static class Builder extends BasePickerView.Builder<Builder, OptionsPickerView> {

        public Builder(Context context, OnOptionsSelectListener listener) {
            super(new OptionsPickerView(context, listener));
        }

        public Builder setSubCalSize(int size) {
            view.subCalSize = size;
            return this;
        }

        /**
         * The size is stored but nothing in this stub reads it, so the wheels keep NumberPicker's
         * own text size, whereas the library's builder applies it to the wheels' item text.
         */
        public Builder setContentTextSize(int size) {
            view.contentSize = size;
            return this;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            view.labels[0] = label1;
            view.labels[1] = label2;
            view.labels[2] = label3;
            return this;
        }

        /** Kept only: the stand-in puts the label on every item. */
        public Builder isCenterLabel(boolean centerLabel) {
            view.centerLabel = centerLabel;
            return this;
        }

        public Builder setSelectOptions(int option1) {
            view.selects[0] = option1;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2) {
            view.selects[0] = option1;
            view.selects[1] = option2;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> OptionsPickerView<T> build() {
            return view;
        }
    }
}
