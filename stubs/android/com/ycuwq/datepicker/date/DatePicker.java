// Stand-in for the ycuwq wheel date picker (com.ycuwq.datepicker.date.DatePicker): a layout-inflatable view
// wrapping the platform android.widget.DatePicker in spinner mode; months here are 1-12.
package com.ycuwq.datepicker.date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

public class DatePicker extends FrameLayout {

    private final android.widget.DatePicker picker;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The platform's plain DatePicker style is the spinner mode, with the calendar view hidden.
        picker = new android.widget.DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Shows the given date; {@code month} is 1-12. */
    public void setDate(int year, int month, int day) {
        picker.updateDate(year, month - 1, day);
    }

    public int getYear() {
        return picker.getYear();
    }

    /** The month shown, 1-12. */
    public int getMonth() {
        return picker.getMonth() + 1;
    }

    public int getDay() {
        return picker.getDayOfMonth();
    }
}
