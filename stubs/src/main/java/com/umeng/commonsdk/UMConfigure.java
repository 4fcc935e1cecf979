package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics set-up. The served Umeng jar fails bytecode verification under
 * Robolectric, and its reports go to the vendor's servers; this keeps the app's calls and only
 * remembers that analytics were set up.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean initialized;

    public static void init(Context context, int deviceType, String pushSecret) {
        initialized = true;
    }
}
