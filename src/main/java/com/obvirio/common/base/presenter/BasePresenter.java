/*
 * Base presenter that holds a view between attachView and detachView and takes its model from
 * getModel on each attach.
 */
package com.obvirio.common.base.presenter;

import com.obvirio.common.base.impl.IBaseView;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.model.BaseModel;

/**
 * Description：基础Presenter
 */

public abstract class BasePresenter<V extends IBaseView, M extends BaseModel> implements IPresenter<V, M> {

    protected V view;
    protected M model;

    /**
     * 依附V层
     * @param view
     */
    public void attachView(V view){
        this.view = view;
        this.model = (M) getModel();
    }

    /**
     * 脱离V层
     */
    public void detachView(){
        // Both references are cleared so the presenter keeps no hold on a destroyed view.
        this.view = null;
        this.model = null;
    }

}
