/*
 * Entry points to education module pages through ARouter. Each method builds a path from
 * ModuleCallConstant.Path, attaches its argument under the matching Args key, and navigates with a
 * NavigationCallback that shows a toast when the route is not registered. The id-based pages start
 * from BaseApplication.getAppContext(). The post-community and make-order methods pass the
 * caller's Activity and request code, so a result can come back. openTeacherOrInst only chooses
 * between the teacher page and the institution page.
 */
package com.obvirio.common.modulecall;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.facade.Postcard;
import com.obvirio.common.BaseApplication;
import com.obvirio.common.entity.OrderPostInfoEntity;
import com.obvirio.common.entity.ShareEntity;
import com.obvirio.common.utils.TipsUtils;

/**
 * 教育 模块跳转入口类
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class EduModule {

    // Turns a missing route into a visible toast; onArrival does nothing, so a successful
    // navigation needs no follow-up here.
    static class NavigationCallback extends NavCallback {

        private String message;

        public NavigationCallback(String message) {
            this.message = message;
        }

        @Override
        public void onLost(Postcard postcard) {
            // ARouter calls onLost when no page is registered for the path, so the user sees this
            // message instead of a page.
            TipsUtils.showShortToast(message);
        }

        @Override
        public void onArrival(Postcard postcard) {

        }
    }

    /**
     * 到名师详情页
     *
     * @param teacherId 被显示的名师id
     */
    public static final void openTeacherDetail(int teacherId) {
        ARouter.getInstance()
                .build(ModuleCallConstant.Path.EduTeacherDetail)
                .withInt(ModuleCallConstant.Args.Teacher_ID, teacherId)
                .navigation(BaseApplication.getAppContext(), new NavigationCallback("未包含EduModule，暂时不支持跳转"));
    }

    /**
     * 到机构或名师详情页面
     *
     * @param instOrTeacherId       机构或名师的id
     * @param isTeacherOrInstOpener true，打开名师页面；false，打开机构页面
     */
    public static final void openTeacherOrInst(int instOrTeacherId, boolean isTeacherOrInstOpener) {
        // true opens the teacher page and false opens the institution page; the same id is passed
        // through in both cases.
        if (isTeacherOrInstOpener) {
            openTeacherDetail(instOrTeacherId);
        } else {
            openInstDetail(instOrTeacherId);
        }
    }

    /**
     * 启动分享到动态页面
     *
     * @param activity    如果setForResult，该字段有用，否则无用
     * @param requestCode 请求码，要不要回调
     * @param shareEntity 分享到动态的实体，必要的参数必须要赋值
     */
    public static final void openPostCommunity(Activity activity, int requestCode,
                                               ShareEntity shareEntity) {
        ARouter.getInstance()
                .build(ModuleCallConstant.Path.EduPostCommunity)
                .withSerializable(ModuleCallConstant.Args.Share, shareEntity)
                .navigation(activity, requestCode, new NavigationCallback("未包含EduModule，暂时不支持跳转"));
    }

    /**
     * 启动提交订单页面
     *
     * @param orderPostInfoEntity 配置提交订单页面的实体，必要的参数必须要赋值
     * @param activity            如果setForResult，该字段有用，否则无用
     * @param requestCode         请求码，要不要回调
     */
    public static final void openMakeOrder(OrderPostInfoEntity orderPostInfoEntity,
                                           Activity activity, int requestCode) {
        ARouter.getInstance()
                .build(ModuleCallConstant.Path.EduMakeOrder)
                .withSerializable(ModuleCallConstant.Args.Order_Post_Info, orderPostInfoEntity)
                .navigation(activity, requestCode, new NavigationCallback("未包含EduModule，暂时不支持跳转"));
    }

    /**
     * 到课程详情
     *
     * @param courseId 被显示的课程id
     */
    public static final void openCourseDetail(int courseId) {
        ARouter.getInstance()
                .build(ModuleCallConstant.Path.EduCourseDetail)
                .withInt(ModuleCallConstant.Args.Course_ID, courseId)
                .navigation(BaseApplication.getAppContext(), new NavigationCallback("未包含EduModule，暂时不支持跳转"));
    }

    /**
     * 到机构详情页
     *
     * @param instId 被显示的机构id
     */
    public static final void openInstDetail(int instId) {
        ARouter.getInstance()
                .build(ModuleCallConstant.Path.EduInstDetail)
                .withInt(ModuleCallConstant.Args.Inst_ID, instId)
                .navigation(BaseApplication.getAppContext(), new NavigationCallback("未包含EduModule，暂时不支持跳转"));
    }
}
