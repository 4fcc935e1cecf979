/*
 * Shows short, long or centred toasts using the application context; showTips is the same as the
 * short form.
 */
package com.obvirio.common.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.obvirio.common.BaseApplication;

/**
 * Toasts shown on the application context, so they outlive the screen that asked for them.
 */
public class TipsUtils {

    public static void showShortToast(String message) {
        Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String message) {
        Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
    }

    public static void showCenterToast(String message) {
        // The gravity has to be set before show for it to apply.
        Toast toast = Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_SHORT);
        // Zero offsets keep the toast at the exact centre of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showTips(String message) {
        showShortToast(message);
    }
}
