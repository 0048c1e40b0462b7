/* Stand-in for Android-PickerView's options picker: one to three linked wheels. */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

/**
 * Shows its wheels as Android NumberPicker widgets, unlike the library, whose options picker draws
 * its own WheelView widgets.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectChangeListener changeListener;
    private final NumberPicker[] pickers = new NumberPicker[3];
    private List<? extends T> items1 = Collections.emptyList();
    private List<? extends List<? extends T>> items2;
    private List<? extends List<? extends List<? extends T>>> items3;

    /**
     * Takes the title, title background and both listeners directly, where the library builds its
     * OptionsPickerView from the options gathered by OptionsPickerBuilder.
     */
    public OptionsPickerView(Context context, String title, int titleBg, OnOptionsSelectListener listener,
                             OnOptionsSelectChangeListener changeListener) {
        super(context, title, titleBg);
        this.changeListener = changeListener;
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onOptionsSelect(position(0), position(1), position(2), v);
        });
    }

    public void setPicker(List<? extends T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<? extends T> options1, List<? extends List<? extends T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<? extends T> options1, List<? extends List<? extends T>> options2,
                          List<? extends List<? extends List<? extends T>>> options3) {
        items1 = options1;
        items2 = options2;
        items3 = options3;
        wheels.removeAllViews();
        pickers[0] = wheel(texts(items1));
        pickers[1] = items2 == null ? null : wheel(new String[0]);
        pickers[2] = items3 == null ? null : wheel(new String[0]);
        for (NumberPicker picker : pickers) {
            if (picker != null) picker.setOnValueChangedListener((p, oldValue, newValue) -> refresh(p));
        }
        refresh(pickers[0]);
    }

    private void refresh(NumberPicker changed) {
        if (changed == pickers[0] && pickers[1] != null) setValues(pickers[1], texts(items2.get(position(0))));
        if (changed != pickers[2] && pickers[2] != null) setValues(pickers[2], texts(items3.get(position(0)).get(position(1))));
        if (changeListener != null) changeListener.onOptionsSelectChanged(position(0), position(1), position(2));
    }

    private int position(int column) {
        return pickers[column] == null ? 0 : pickers[column].getValue();
    }

    private String[] texts(List<?> items) {
        String[] texts = new String[items == null ? 0 : items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return texts;
    }
}
