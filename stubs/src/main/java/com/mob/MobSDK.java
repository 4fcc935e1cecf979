package com.mob;

import android.content.Context;

/**
 * Stand-in for MobSDK, the sign-in and share service, which needs its vendor's servers. It only
 * remembers the context it was started with; the platforms in cn.sharesdk use it.
 */
public class MobSDK {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
