/*
 * Portrait activity that builds its presenter from getPresenter during onCreate, attaches itself
 * as the view, and detaches and drops the presenter in onDestroy.
 */
package com.obvirio.common.base.view;

import android.os.Bundle;

import com.obvirio.common.base.impl.IBaseView;
import com.obvirio.common.base.presenter.BasePresenter;

public abstract class BaseMvpPortraitActivity<P extends BasePresenter> extends BasePortraitActivity implements IBaseView<P> {

    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so registration with BaseApplication and the portrait lock
        // are already done.
        presenter = (P) getPresenter();
        if (null != presenter) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.detachView();
            presenter = null;
        }
    }
}
