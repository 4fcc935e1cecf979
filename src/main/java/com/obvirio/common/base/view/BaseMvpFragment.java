/*
 * Fragment base that gets its presenter from getPresenter in onActivityCreated, attaches itself as
 * the view, and detaches the presenter in onDestroy.
 */
package com.obvirio.common.base.view;

import android.os.Bundle;

import com.obvirio.common.base.impl.IBaseView;
import com.obvirio.common.base.presenter.BasePresenter;

/**
 * Description：MVP Fragment基类
 */

public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment implements IBaseView<P> {

    protected P presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Until onActivityCreated runs, the presenter field is null, so onCreate and onCreateView
        // cannot use it.
        this.presenter = (P)getPresenter();
        if(null != presenter){
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter){
            presenter.detachView();
        }
    }
}
