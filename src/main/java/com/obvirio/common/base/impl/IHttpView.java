package com.obvirio.common.base.impl;

import com.obvirio.common.base.presenter.BasePresenter;

/**
 * Description：Http IView接口
 */

public interface IHttpView<P extends BasePresenter> extends IBaseView<P> {

    /**
     * 显示重新登录对话框
     */
    void showReloginDialog();
}
