/*
 * Registers an account and requests the registration verification code for a phone number,
 * reporting each success to the register activity. Both requests are scheduled through the shared
 * transformer and cancelled when the activity is destroyed.
 */
package com.obvirio.palmteacher.teacher.user.account.presenter;

import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.account.RegisterActivity;
import com.obvirio.palmteacher.teacher.user.entity.AppConfigEntity;

public class RegisterPresenter extends UserPresenter<RegisterActivity> {
    public void registerAccount(AppConfigEntity userEntity) {
        // The entity is passed straight to model.register, and the response body is ignored apart
        // from its success.
        model.register(userEntity)
                .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.schedulersForFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void handleResult(BaseHttpResult res) {
                        RegisterPresenter.this.view.onRegisterSuccess();
                    }
                });
    }

    public void sendVerifyCode(String phone) {
        model.sendRegisterVerifyCode(phone)
                .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.schedulersForFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void handleResult(BaseHttpResult result) {
                        // Called only after the server has accepted the code request.
                        RegisterPresenter.this.view.onVerificationCodeSent();
                    }

                    // This override only calls super, so errors follow the subscriber's normal
                    // path.
                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                    }
                });
    }
}
