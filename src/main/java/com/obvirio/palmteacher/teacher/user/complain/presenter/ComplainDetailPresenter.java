/*
 * Fetches one complaint's details for ComplainDetailActivity through UserRequestModel, with
 * threading set by ScheduleTransformer and the request tied to the activity until its DESTROY
 * event. A ProgressHttpSubscriber handles the response and passes the ComplainEntity to
 * showComplain on success.
 */
package com.obvirio.palmteacher.teacher.user.complain.presenter;

import com.obvirio.common.base.impl.IHttpView;
import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.api.UserRequestModel;
import com.obvirio.palmteacher.teacher.user.complain.ComplainDetailActivity;
import com.obvirio.palmteacher.teacher.user.entity.ComplainEntity;

public class ComplainDetailPresenter extends UserPresenter<ComplainDetailActivity> {

    /**
     * There is no onError override here, so failures get only the subscriber's default handling.
     */
    public void loadComplainDetail(String token, int complainId) {
        ((UserRequestModel) model).getComplaintDetail(token, complainId)
                .compose(ScheduleTransformer.schedulersForFlowable())
                .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new ProgressHttpSubscriber<ComplainEntity>((IHttpView) view) {
                    @Override
                    protected void handleData(ComplainEntity data) {
                        view.showComplain(data);
                    }
                });
    }
}
