package com.zenmerix.eagleeye.utils;

import android.view.View;

/**
 * Click listener that ignores a second click arriving within one second of the last accepted one.
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long curClickTime = System.currentTimeMillis();
        if (lastClickTime == 0 || curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME || curClickTime < lastClickTime) {
            lastClickTime = curClickTime;
            onMultiClick(v);
        }
    }
}
