// Stand-in for the ycuwq wheel time picker (com.ycuwq.datepicker.time.HourAndMinutePicker): a layout-inflatable
// view of two platform NumberPicker wheels (the ones a spinner-mode TimePicker shows), hour 0-23 and minute 0-59.
package com.ycuwq.datepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Locale;

/**
 * Lays out an hour wheel (0-23) and a minute wheel (0-59), each showing two digits, on either side
 * of a colon; setTime and the getters read and write these platform NumberPickers directly.
 */
public class HourAndMinutePicker extends LinearLayout {

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    public HourAndMinutePicker(Context context) {
        this(context, null);
    }

    public HourAndMinutePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        };
        hourPicker = new NumberPicker(context);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setFormatter(twoDigits);
        minutePicker = new NumberPicker(context);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setFormatter(twoDigits);
        TextView colon = new TextView(context);
        colon.setText(":");
        colon.setGravity(Gravity.CENTER);
        int gap = (int) (8 * context.getResources().getDisplayMetrics().density);
        colon.setPadding(gap, 0, gap, 0);
        addView(hourPicker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(colon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(minutePicker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows {@code hour} (0-23) and {@code minute} (0-59). */
    public void setTime(int hour, int minute) {
        hourPicker.setValue(hour);
        minutePicker.setValue(minute);
    }

    public int getHour() {
        return hourPicker.getValue();
    }

    public int getMinute() {
        return minutePicker.getValue();
    }
}
