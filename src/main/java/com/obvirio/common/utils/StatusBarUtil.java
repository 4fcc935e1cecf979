/*
 * Chooses the status bar treatment by platform version: a fully transparent bar from Lollipop on,
 * a translucent one on KitKat, and nothing below KitKat.
 */
package com.obvirio.common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets the content draw under the status bar.
 */
public class StatusBarUtil {

    /**
     * On KitKat only: a translucent status bar. Later versions use setStatusBarTransparent.
     */
    public static void setTranslucentStatusBarKitKat(Activity activity) {
        // The test is equality, not at-least, so versions older than KitKat do nothing here.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setStatusBarTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // A translucent flag left on would stop setStatusBarColor from taking effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // These flags let the layout extend beneath the status bar while keeping the insets
            // stable.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Without this flag the window does not paint the bar colour set on the next line.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            setTranslucentStatusBarKitKat(activity);
        }
    }
}
