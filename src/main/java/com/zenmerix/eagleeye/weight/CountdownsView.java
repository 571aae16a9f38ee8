/*
 * A text view that counts down to an absolute end time. setlongtime stores the end and calls
 * update, which writes the remaining time and reposts itself on the main-thread handler until the
 * end is reached. running records whether a countdown is still active: reattaching the view
 * resumes it, while detaching only drops the pending tick.
 */
package com.zenmerix.eagleeye.weight;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Text view counting down to a moment (epoch milliseconds given to setlongtime), shown as
 * HH:mm:ss and updated every second; it stops at 00:00:00.
 */
public class CountdownsView extends AppCompatTextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long endTime = 0;
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public CountdownsView(Context context) {
        super(context);
    }

    public CountdownsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Counts down to endTime, in milliseconds since the epoch (as System.currentTimeMillis).
     */
    public void setlongtime(long endTime) {
        this.endTime = endTime;
        handler.removeCallbacks(tick);
        running = true;
        update();
    }

    private void update() {
        // Removing the pending tick first keeps at most one tick scheduled, whether update came
        // from setlongtime, a tick or a reattach.
        handler.removeCallbacks(tick);
        long remaining = endTime - System.currentTimeMillis();
        if (remaining <= 0) {
            running = false;
            setText(format(0));
            return;
        }
        setText(format(remaining));
        // The delay lasts only until the next whole second: 5300 ms left shows 00:00:05 and ticks
        // again in 300 ms, at 5000; an exact multiple of 1000 waits a full second.
        long delay = remaining % 1000;
        handler.postDelayed(tick, delay == 0 ? 1000 : delay);
    }

    private static String format(long millis) {
        long totalSeconds = millis / 1000;
        // Hours are not wrapped at 24, so 90000000 ms shows 25:00:00.
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            update();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
