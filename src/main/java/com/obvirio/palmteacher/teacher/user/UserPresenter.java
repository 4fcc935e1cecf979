/*
 * Presenter for user screens that hands HttpPresenter its request model, taken from
 * UserRequestModel.getInstance() each time getModel is called.
 */
package com.obvirio.palmteacher.teacher.user;

import com.obvirio.common.base.impl.IHttpView;
import com.obvirio.common.base.presenter.HttpPresenter;
import com.obvirio.palmteacher.teacher.user.api.UserRequestModel;

public class UserPresenter<V extends IHttpView> extends HttpPresenter<V, UserRequestModel> {
    @Override
    public UserRequestModel getModel() {
        // Delegates to createModel, so overriding createModel changes the model getModel returns.
        return createModel();
    }

    public UserRequestModel createModel() {
        return UserRequestModel.getInstance();
    }
}
