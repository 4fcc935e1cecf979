/*
 * Binds an account by sending the given entity through the model's register call, and tells the
 * activity once the server accepts it. The request is scheduled through the shared transformer and
 * is dropped when the activity is destroyed.
 */
package com.obvirio.palmteacher.teacher.user.account.presenter;

import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.account.BindAccountActivity;
import com.obvirio.palmteacher.teacher.user.entity.AppConfigEntity;

public class BindAccountPresenter extends UserPresenter<BindAccountActivity> {
    public void bindAccount(AppConfigEntity userEntity) {
        // This uses the same model.register call as RegisterPresenter; only the success callback
        // differs.
        model.register(userEntity)
                .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.schedulersForFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void handleResult(BaseHttpResult result) {
                        BindAccountPresenter.this.view.onBindSuccess();
                    }
                });
    }
}
