package com.obvirio.common.base.presenter;

import com.obvirio.common.base.impl.IHttpView;
import com.obvirio.common.base.model.BaseModel;

/**
 * Description：继承自HttpPresenter的Presenter类的V参数必须继承IHttpView
 */
public abstract class HttpPresenter<V extends IHttpView,M extends BaseModel> extends BasePresenter<V,M> {

}
