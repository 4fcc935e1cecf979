/*
 * Loads the user's pay accounts and binds a new one for the pay-account binding screen. Each
 * request goes through the shared scheduler transformer and is tied to the activity's destroy
 * event, so a result that arrives later is not delivered. Results return to the view through
 * showAccounts and showBoundAccount.
 */
package com.obvirio.palmteacher.teacher.user.account.presenter;

import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.account.BindingPayAccountActivity;
import com.obvirio.palmteacher.teacher.user.entity.PayAccountEntity;

import java.util.List;

public class BindingPayAccountPresenter extends UserPresenter<BindingPayAccountActivity> {
    public void loadPayAccounts(String userToken) {
        model.getPayAccounts(userToken)
                .compose(ScheduleTransformer.schedulersForFlowable())
                .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new ProgressHttpSubscriber<List<PayAccountEntity>>(view) {
                    @Override
                    protected void handleData(List<PayAccountEntity> payAccountEntities) {
                        // The list is passed through as received from the model, with no filtering
                        // or sorting.
                        BindingPayAccountPresenter.this.view.showAccounts(payAccountEntities);
                    }
                });
    }

    /**
     * Delegates to model.cancelBinder with the type and account. Both are final so the subscriber
     * can echo them back to the view on success, since the server result carries no data that is
     * used here.
     */
    public void bindPayAccount(String userToken, final String type, final String account) {
        model.cancelBinder(userToken, type, account)
                .compose(ScheduleTransformer.schedulersForFlowable())
                .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void handleResult(BaseHttpResult result) {
                        BindingPayAccountPresenter.this.view.showBoundAccount(type, account);
                    }
                });
    }

}
