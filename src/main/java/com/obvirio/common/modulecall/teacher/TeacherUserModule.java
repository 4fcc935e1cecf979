/*
 * Looks up user-module fragments and opens the login screen by ARouter path, so callers need no
 * direct dependency on those classes.
 */
package com.obvirio.common.modulecall.teacher;

import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

public class TeacherUserModule {

    /**
     * 获取老师的个人fragment
     */
    public static final Fragment getTeacherPersonFragment() {
        return (Fragment) ARouter.getInstance().build(
            "/user/teacherPersonFragment").navigation();
    }

    /**
     * 进入登录页面
     */
    public static final void showLoginActivity(boolean isToMain) {
        // Starts without a request code, so no result comes back to the caller; the flag rides as
        // the "_is_to_main" boolean extra.
        ARouter.getInstance().build("/user/loginactivity").withBoolean("_is_to_main", isToMain).navigation();
    }

    /**
     * 获取消息fragment
     */
    public static final Fragment getMessageFragment() {
        return (Fragment) ARouter.getInstance().build("/user/messageFragment").navigation();
    }
}
