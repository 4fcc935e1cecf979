/*
 * View contract: exposes its presenter and shows, hides and returns the progress dialog that
 * observers drive.
 */
package com.obvirio.common.base.impl;

import android.app.ProgressDialog;

/**
 * Description：基础接口类
 */
public interface IBaseView<P extends IPresenter> {

    P getPresenter();

    //显示进度框
    void showLoading();

    //隐藏进度框
    void hideLoading();

    //获取进度对话框
    ProgressDialog getProgressDialog();


}
