/*
 * Presenter contract, typed by its view and model, exposing the model it uses.
 */
package com.obvirio.common.base.impl;

/**
 * Description：基础接口类
 */
public interface IPresenter<V extends IBaseView, M extends IModel> {

    M getModel();

}
