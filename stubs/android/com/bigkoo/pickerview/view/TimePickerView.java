/* Stand-in for Android-PickerView's time picker: a wheel for each field that setType turns on. */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    /**
     * Years start at 1970 here, not at the library's default of 1900, and days always run to 31
     * instead of following the month, so Calendar rolls 31 February into March.
     */
    private static final int[][] RANGES = {{1970, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
    private final NumberPicker[] pickers = new NumberPicker[6];

    public TimePickerView(Context context, String title, boolean[] type, OnTimeSelectListener listener,
                          View.OnClickListener cancelListener) {
        super(context, title, 0xFFF5F5F5);
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            if (type != null && !type[i]) continue;
            pickers[i] = new NumberPicker(context);
            pickers[i].setMinValue(RANGES[i][0]);
            pickers[i].setMaxValue(RANGES[i][1]);
            pickers[i].setValue(now.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            wheels.addView(pickers[i]);
        }
        if (cancelListener != null) cancel.setOnClickListener(v -> {
            dialog.dismiss();
            cancelListener.onClick(v);
        });
        submit.setOnClickListener(v -> {
            Calendar picked = Calendar.getInstance();
            picked.set(Calendar.MILLISECOND, 0);
            for (int i = 0; i < 6; i++) {
                picked.set(FIELDS[i], pickers[i] == null ? (i < 3 ? picked.get(FIELDS[i]) : 0)
                        : pickers[i].getValue() - (i == 1 ? 1 : 0));
            }
            dialog.dismiss();
            listener.onTimeSelect(picked.getTime(), v);
        });
    }
}
