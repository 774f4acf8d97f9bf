// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo, served by no registry): a
// bottom dialog of three linked Android NumberPicker wheels (e.g. province, city, area). 确定
// hands the three picked positions to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Builder builder;
    private final PickerDialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<?> options1Items = Collections.emptyList();
    private List<? extends List<?>> options2Items = Collections.emptyList();
    private List<? extends List<? extends List<?>>> options3Items = Collections.emptyList();

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
        dialog = new PickerDialog(builder.context, builder.title, builder.titleSize, builder.subCalSize, builder.dividerColor, new Runnable() {
            @Override
            public void run() {
                if (!options1Items.isEmpty()) {
                    OptionsPickerView.this.builder.listener.onOptionsSelect(
                            wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), null);
                }
            }
        });
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = dialog.addWheel(null, builder.contentTextSize, builder.textColorCenter);
            wheels[i].setWrapSelectorWheel(false);
        }
        wheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillSecond();
            }
        });
        wheels[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillThird();
            }
        });
        fillFirst();
    }

    /** The three levels: each entry of options2Items lists the second level under one first-level item, and so on. */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        // A null second or third level still leaves its wheel on screen with one blank row and
        // reports position 0 for it, while the library hides the wheel of a null level.
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        fillFirst();
    }

    public void show() {
        dialog.dialog.show();
    }

    private void fillFirst() {
        PickerDialog.setValues(wheels[0], texts(options1Items));
        fillSecond();
    }

    private void fillSecond() {
        PickerDialog.setValues(wheels[1], texts(itemAt(options2Items, wheels[0].getValue())));
        fillThird();
    }

    private void fillThird() {
        List<?> areas = itemAt(itemAt(options3Items, wheels[0].getValue()), wheels[1].getValue());
        PickerDialog.setValues(wheels[2], texts(areas));
    }

    private static List<?> itemAt(List<?> list, int index) {
        if (list == null || index >= list.size() || !(list.get(index) instanceof List)) {
            return Collections.emptyList();
        }
        return (List<?>) list.get(index);
    }

    private static String[] texts(List<?> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return texts;
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;
        private int dividerColor = Color.LTGRAY;
        private int textColorCenter;
        private int subCalSize;
        private int titleSize;
        private int contentTextSize;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        /** The line under the title bar. */
        public Builder setDividerColor(int color) {
            this.dividerColor = color;
            return this;
        }

        /** Colour of the wheels' text. */
        public Builder setTextColorCenter(int color) {
            this.textColorCenter = color;
            return this;
        }

        /** Text size (sp) of 取消 and 确定. */
        public Builder setSubCalSize(int size) {
            this.subCalSize = size;
            return this;
        }

        public Builder setTitleSize(int size) {
            this.titleSize = size;
            return this;
        }

        /** Text size (sp) of the wheels. */
        public Builder setContentTextSize(int size) {
            this.contentTextSize = size;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
