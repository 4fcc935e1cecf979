/*
 * Converts dp to pixels and reads the screen width from the application's display metrics, which
 * are fetched anew on each call.
 */
package com.obvirio.common.utils;

import android.util.DisplayMetrics;

import com.obvirio.common.BaseApplication;

/**
 * Sizes from the application's display metrics.
 */
public class UIUtils {

    private static DisplayMetrics getDisplayMetrics() {
        return BaseApplication.getAppContext().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 is 27.5, which gives 28
        // instead of 27.
        return (int) (dp * getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }
}
