package com.zenmerix.eagleeye.utils;

import android.content.Context;

/**
 * Small screen helpers.
 */
public class AppUtils {
    /**
     * dp to px with the screen density, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
