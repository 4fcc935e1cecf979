/*
 * Entry points to the web pages through ARouter, passing the URL as a string extra, plus a title
 * for the general page. openSupportNative navigates without a lost-route callback. openGeneral
 * navigates from BaseApplication.getAppContext() and uses MallModule's callback, which shows a
 * toast when the web route is missing.
 */
package com.obvirio.common.modulecall;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.facade.Postcard;
import com.obvirio.common.BaseApplication;
import com.obvirio.common.utils.TipsUtils;

/**
 * web 模块跳转入口类
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class WebModule {


    static class NavigationCallback extends NavCallback {

        private String message;

        @Override
        public void onLost(Postcard postcard) {
            TipsUtils.showShortToast(message);
        }

        @Override
        public void onArrival(Postcard postcard) {

        }
    }

    /**
     * 跳转到web页，且支持原生调用js,默认不用设置title
     *
     * @param url web页地址
     */
    public static void openSupportNative(String url) {
        ARouter.getInstance()
                .build(ModuleCallConstant.Path.SUPPORTED_BY_NATIVE_WEB)
                .withString(ModuleCallConstant.Args.WEB_URL, url)
                .navigation();
    }

    /**
     * 跳转到普通的web页，且不支持原生调用js
     *
     * @param title web页标题
     * @param url   web页地址
     */
    public static void openGeneral(String title, String url) {
        ARouter.getInstance()
                .build("/web/generalactivity")
                .withString(ModuleCallConstant.Args.WEB_TITLE, title)
                .withString(ModuleCallConstant.Args.WEB_URL, url)
                .navigation(BaseApplication.getAppContext(), new MallModule.NavigationCallback("未包含WebModule，暂时不支持跳转"));
    }
}
