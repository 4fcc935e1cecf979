/*
 * Presenter for MainActivity whose model is a new ConfigModel; it adds no request methods of its
 * own.
 */
package com.obvirio.palmteacher.teacher.main.presenter;

import com.obvirio.common.base.impl.IModel;
import com.obvirio.common.base.presenter.HttpPresenter;
import com.obvirio.palmteacher.teacher.main.model.ConfigModel;

public class MainPresenter extends HttpPresenter {
    @Override
    public IModel getModel() {
        return createModel();
    }

    public ConfigModel createModel() {
        return new ConfigModel();
    }
}
