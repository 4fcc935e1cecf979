/*
 * Activity base that requests portrait orientation right after BaseActivity's onCreate has set the
 * status bar and registered the activity.
 */
package com.obvirio.common.base.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * Description：强制竖屏
 */

public class BasePortraitActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //强制竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
