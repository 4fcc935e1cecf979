/*
 * Asks the server to start a password reset for a phone number via model.resetPassword, and tells
 * the retrieve-password activity on success. The request is bound to the activity's destroy event.
 */
package com.obvirio.palmteacher.teacher.user.account.presenter;

import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.account.RetrievePwdActivity;

public class RetrievePwdPresenter extends UserPresenter<RetrievePwdActivity> {
    public void sendResetCode(String phone) {
        model.resetPassword(phone)
                .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.schedulersForFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void handleResult(BaseHttpResult result) {
                        // The response carries no data; success alone triggers the callback.
                        RetrievePwdPresenter.this.view.onPasswordSent();
                    }
                });
    }
}
