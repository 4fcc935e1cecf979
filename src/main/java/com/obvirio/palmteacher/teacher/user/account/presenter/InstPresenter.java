/*
 * Backs the institution select-or-add screen with three requests: listing the user's institutions,
 * choosing one, and leaving. Each request is bound to the activity's destroy event and scheduled
 * through the shared transformer. On success each one calls back to a matching view method.
 * deleteInst does its work through model.logout, so its success callback is the view's logout.
 */
package com.obvirio.palmteacher.teacher.user.account.presenter;

import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.account.InstSelectOrAddActivity;
import com.obvirio.palmteacher.teacher.user.entity.InstEntity;

import java.util.List;

public class InstPresenter extends UserPresenter<InstSelectOrAddActivity> {
    public void loadInstitutions(String userToken) {
        // The list is handed to the view unchanged; an empty list is shown as it is.
        model.getOrgList(userToken)
                .compose(ScheduleTransformer.schedulersForFlowable())
                .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new ProgressHttpSubscriber<List<InstEntity>>(view) {
                    @Override
                    protected void handleData(List<InstEntity> instEntities) {
                        InstPresenter.this.view.showInstitutions(instEntities);
                    }
                });
    }

    /**
     * The chosen institution id goes to model.updateUserToken. instId is final only so it can be
     * captured, although the success callback does not use it.
     */
    public void updateInst(String userToken, final int instId) {
        model.updateUserToken(userToken, instId)
                .compose(ScheduleTransformer.schedulersForFlowable())
                .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void handleResult(BaseHttpResult result) {
                        InstPresenter.this.view.onSelectSuccess();
                    }
                });
    }

    /**
     * Calls model.logout rather than a delete endpoint; on success the view runs its own logout
     * handling.
     */
    public void deleteInst(String userToken) {
        model.logout(userToken)
                .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.schedulersForFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void handleResult(BaseHttpResult result) {
                        InstPresenter.this.view.logout();
                    }
                });
    }
}
