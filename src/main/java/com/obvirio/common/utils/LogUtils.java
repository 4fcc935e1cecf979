/*
 * Forwards messages to android.util.Log at debug, info or error level; error and the one-argument
 * debug use the fixed tag.
 */
package com.obvirio.common.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log; messages without a tag go under "LogUtils".
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
