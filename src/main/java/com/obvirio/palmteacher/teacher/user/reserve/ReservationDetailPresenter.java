/*
 * Loads one reservation's detail for MyReservationDetailActivity and sends an action on that
 * reservation to the server. loadDetail passes the fetched ReservationEntity to showReservation.
 * updateReservation sends the option type and reason and, on success, calls handleOptionResult
 * with the same option type so the activity knows which action finished. Both requests are bound
 * to the activity's DESTROY event.
 */
package com.obvirio.palmteacher.teacher.user.reserve;

import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.api.UserRequestModel;
import com.obvirio.palmteacher.teacher.user.entity.ReservationEntity;

public class ReservationDetailPresenter extends UserPresenter<MyReservationDetailActivity>
{
    public void loadDetail(String token, int id)
    {
        UserRequestModel requestModel = (UserRequestModel) this.model;
        // Only the success path is handled here; errors are left to ProgressHttpSubscriber's own
        // handling.
        requestModel.getAppointmentDetail(token, id)
                .compose(ScheduleTransformer.schedulersForFlowable())
                .compose(this.view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new ProgressHttpSubscriber<ReservationEntity>(view)
                {
                    @Override
                    protected void handleData(ReservationEntity entity)
                    {
                        ReservationDetailPresenter.this.view.showReservation(entity);
                    }
                });
    }

    /**
     * optionType is final because the anonymous subscriber reads it when the response arrives.
     */
    public void updateReservation(String token, int id, final ReservationOptionType optionType,
                                  String reason)
    {
        UserRequestModel requestModel = (UserRequestModel) this.model;
        requestModel.handleReservation(token, id, optionType, reason)
                .compose(ScheduleTransformer.schedulersForFlowable())
                .compose(this.view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view)
                {
                    @Override
                    protected void handleResult(BaseHttpResult baseHttpResult)
                    {
                        ReservationDetailPresenter.this.view.handleOptionResult(optionType);
                    }
                });
    }
}
