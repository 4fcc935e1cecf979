/*
 * Opens the main activity through ARouter, either plainly or with a layout flag and a starting
 * page index passed as extras.
 */
package com.obvirio.common.modulecall.teacher;

import com.alibaba.android.arouter.launcher.ARouter;

public class TeacherMainModule {

    /**
     * 进入Main
     */
    public static final void showMainActivity() {
        ARouter.getInstance().build("/main/mainactivity").navigation();
    }

    /**
     * 进入Main指定页fragment下标
     */
    public static final void showMainActivityAtPage(boolean isLayout, int pageIndex) {
        // Both extras are always attached, so the receiver gets explicit values rather than its
        // own defaults.
        ARouter.getInstance().build("/main/mainactivity")
            .withBoolean("_is_layout", isLayout)
            .withInt("_page_index", pageIndex)
            .navigation();
    }
}
