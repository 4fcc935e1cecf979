/*
 * Logs in with either a password or a verification code and passes the resulting entity to the
 * login activity. Both paths share scheduling and destroy-bound lifecycle handling. The code path
 * also intercepts one server error code and opens the account-binding flow instead of showing the
 * error.
 */
package com.obvirio.palmteacher.teacher.user.account.presenter;

import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.common.net.exception.ApiException;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.account.LoginActivity;
import com.obvirio.palmteacher.teacher.user.entity.LoginResultEntity;

public class LoginPresenter extends UserPresenter<LoginActivity> {
    public void loginByPassword(String account, String pwd) {
        // The first argument is the login type "normal"; the code slot is null for password login.
        model.login("normal", account, pwd, null)
                .compose(ScheduleTransformer.schedulersForFlowable())
                .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new ProgressHttpSubscriber<LoginResultEntity>(view) {
                    @Override
                    protected void handleData(LoginResultEntity entity) {
                        LoginPresenter.this.view.onLoginSuccess(entity);
                    }
                });
    }

    public void loginByCode(String account, String code) {
        // Here the account fills the first argument and only the code is sent besides it; the
        // password slot stays null.
        model.login(account, null, null, code)
                .compose(ScheduleTransformer.schedulersForFlowable())
                .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new ProgressHttpSubscriber<LoginResultEntity>(view) {
                    @Override
                    public void onError(Throwable e) {
                        // When the server replies with error 3007, the activity opens the bind
                        // navigation instead of showing the error. Because super.onError is
                        // skipped on that path, the progress is dismissed by hand. Any other
                        // error, including a non-ApiException failure, takes the default handling.
                        if (e instanceof ApiException && ((ApiException)e).code == 3007) {
                            LoginPresenter.this.view.openBindNavigation();
                            dismissProgress();
                        } else {
                            super.onError(e);
                        }
                    }

                    @Override
                    protected void handleData(LoginResultEntity entity) {
                        LoginPresenter.this.view.onLoginSuccess(entity);
                    }
                });
    }
}
