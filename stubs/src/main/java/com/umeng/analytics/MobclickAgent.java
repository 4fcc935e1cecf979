package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng's page-time statistics (see UMConfigure): it times each page from onResume to
 * onPause and writes the time to the log instead of sending it.
 */
public class MobclickAgent {

    private static final Map<String, Long> resumed = new HashMap<>();

    public static void onResume(Context context) {
        resumed.put(context.getClass().getName(), System.currentTimeMillis());
    }

    public static void onPause(Context context) {
        Long start = resumed.remove(context.getClass().getName());
        if (start != null) {
            Log.d("MobclickAgent", context.getClass().getSimpleName() + " " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
