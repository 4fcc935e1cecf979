/*
 * Resolves screens of another module through ARouter paths, so callers need no compile-time
 * reference to their classes. The fragment getters cast the navigation() result to the support
 * Fragment, and the activity launchers start the target for a result with the caller's request
 * code.
 */
package com.obvirio.common.modulecall.teacher;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

public class TeacherEduModule {

    /**
     * 获取学习社群fragment
     */
    public static final Fragment getStudyCommunityFragment() {
        // The cast assumes the route target is a support Fragment; a null result passes through
        // the cast unchanged.
        return (Fragment) ARouter.getInstance().build(
            "/edu/studycommunityfragment").navigation();
    }

    /**
     * 获取首页fragment
     */
    public static final Fragment getHomeFragment() {
        return (Fragment) ARouter.getInstance().build(
            "/edu/homefragment").navigation();
    }

    /**
     * 进入用户查找页面
     */
    public static final void showUserSearch(Activity act, int reqCode) {
        ARouter.getInstance().build("/edu/usersearchactivity").navigation(act, reqCode);
    }

    /**
     * 进入好友详情页面
     */
    public static final void showFriendInfo(int userId, Activity act, int reqCode) {
        // The user id travels as an int extra under the key "_user_id", which the target page
        // reads back by the same key.
        ARouter.getInstance().build("/edu/friendinfoactivity").withInt("_user_id", userId).navigation(act, reqCode);
    }
}
