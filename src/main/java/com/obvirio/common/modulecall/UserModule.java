/*
 * Entry points to user module pages through ARouter: login, login with refresh, chat and
 * institution selection. Each method builds its path from ModuleCallConstant, adds its extras and
 * navigates without a lost-route callback, so a missing route shows no toast from here. Only
 * openSelectInst passes an Activity and a request code, so it is the only one that can return a
 * result.
 */
package com.obvirio.common.modulecall;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.entity.BaseUserEntity;

/**
 * 用户 模块跳转入口类
 */
@SuppressWarnings("ALL")
public class UserModule {
    /**
     * 默认打开登陆页面
     *
     * @param isBackable true-可退出，false-不可退出
     */
    public static void openLogin(boolean isBackable) {
        ARouter.getInstance().build(ModuleCallConstant.Path.Login)
                .withBoolean(ModuleCallConstant.Args.LOGIN_CAN_BACK, isBackable)
                .navigation();

    }

    /**
     * 默认打开登陆页面 登陆成功刷新数据
     *
     * @param isBackable true-可退出，false-不可退出
     * @param needRefresh true-登陆成功刷新数据，false-不需刷新
     */
    public static void openLoginRefresh(boolean isBackable, boolean needRefresh) {
        ARouter.getInstance().build(ModuleCallConstant.Path.Login)
                .withBoolean(ModuleCallConstant.Args.LOGIN_CAN_BACK, isBackable)
                .withBoolean(ModuleCallConstant.Args.NEED_REFRESH, needRefresh)
                .navigation();

    }

    /**
     * 默认打开聊天页面
     *
     * @param chatUserEntity 聊天对象
     */
    public static void openChat(BaseUserEntity chatUserEntity) {
        ARouter.getInstance().build(ModuleCallConstant.Path.ChatActivity)
                .withSerializable(ModuleCallConstant.Args.CHAT_USER, chatUserEntity)
                .navigation();
    }

    /**
     * 选择机构，选择成功后，需onActivityResult回调
     *
     * @param isBackable 是否可退出
     */
    public static void openSelectInst(Activity activity, int requstCode, boolean isBackable) {

        ARouter.getInstance().build(ModuleCallConstant.Path.SelectInst)
                .withBoolean(ModuleCallConstant.Args.IS_BACKABLE_LOGIN, isBackable)
                .navigation(activity, requstCode);
    }
}
