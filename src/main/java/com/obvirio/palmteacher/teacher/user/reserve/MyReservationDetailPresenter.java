/*
 * Loads one reservation's detail and submits a status change for it, each as a request whose
 * success callback updates the activity: showDetail receives the entity, and onOptionResult
 * receives the option type that was submitted.
 */
package com.obvirio.palmteacher.teacher.user.reserve;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.HttpSubscriber;
import com.obvirio.common.net.ProgressSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.palmteacher.teacher.user.UserBaseView;
import com.obvirio.palmteacher.teacher.user.entity.ReservationEntity;

public class MyReservationDetailPresenter extends UserBaseView<MyReservationDetailActivity> {

    /**
     * The ProgressSubscriber passes the unwrapped ReservationEntity, not the BaseHttpResult
     * wrapper, to showDetail.
     */
    public void loadReservation(String token, int id) {
        api.getAppointmentDetail(token, id)
                .a(RxSchedulers.<BaseHttpResult<ReservationEntity>>ioMain())
                .a(view.<BaseHttpResult<ReservationEntity>>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .a(new ProgressSubscriber<ReservationEntity>(view) {
                    @Override
                    protected void onSuccess(ReservationEntity entity) {
                        view.showDetail(entity);
                    }
                });
    }

    /**
     * type is final so the anonymous subscriber can report it back; the response body is never
     * read, and success alone triggers onOptionResult.
     */
    public void submitOption(String token, int appointmentId, final ReservationOptionType type, String remark) {
        api.updateReservationStatus(token, appointmentId, type, remark)
                .a(RxSchedulers.<BaseHttpResult>ioMain())
                .a(view.<BaseHttpResult>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .a(new HttpSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult ignored) {
                        view.onOptionResult(type);
                    }
                });
    }
}
