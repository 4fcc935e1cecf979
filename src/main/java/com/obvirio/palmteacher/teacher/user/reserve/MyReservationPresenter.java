/*
 * Fetches reservation pages for MyReservationFragment and tracks which page to ask for next.
 * loadFirstPage resets the counter and passes the result to showReservations, while loadNextPage
 * reuses the counter and passes the result to appendReservations. Each success advances the
 * counter by one. Both requests go through ScheduleTransformer and are bound to the fragment's
 * DESTROY_VIEW event, and each failure is reported to the fragment after the subscriber's own
 * error handling.
 */
package com.obvirio.palmteacher.teacher.user.reserve;

import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.api.UserRequestModel;
import com.obvirio.palmteacher.teacher.user.entity.ReservationEntity;

public class MyReservationPresenter extends UserPresenter<MyReservationFragment>
{
    /**
     * The next page to request: 1 once a refresh starts, then one higher after each successful
     * page. For example, loadFirstPage asks for 1 and leaves 2, then loadNextPage asks for 2 and
     * leaves 3. A failed request leaves the value unchanged, so a retry asks for the same page.
     */
    private int pageIndex;

    public void loadFirstPage(String token, int status)
    {
        // A refresh always starts over at the first page, whatever was loaded before.
        pageIndex = 1;
        UserRequestModel requestModel = (UserRequestModel) this.model;
        // The token argument is sent as given, together with the status filter and the current
        // page.
        requestModel.getAppointmentList(token, status, pageIndex)
                .compose(ScheduleTransformer.schedulersForFlowable())
                .compose(this.view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<ReservationEntity>>(view)
                {
                    @Override
                    protected void handleData(BaseListEntity<ReservationEntity> entity)
                    {
                        MyReservationPresenter.this.view.showReservations(entity.list, entity.lastPage);
                        pageIndex++;
                    }

                    @Override
                    public void onError(Throwable msg)
                    {
                        // The base subscriber's error handling runs first; then the fragment
                        // switches its empty view to the retryable failure text.
                        super.onError(msg);
                        MyReservationPresenter.this.view.showLoadFailed();
                    }
                });
    }

    public void loadNextPage(String token, int status)
    {
        UserRequestModel requestModel = (UserRequestModel) this.model;
        requestModel.getAppointmentList(token, status, pageIndex)
                .compose(ScheduleTransformer.schedulersForFlowable())
                .compose(this.view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribe(new BaseHttpSubscriber<BaseListEntity<ReservationEntity>>(view)
                {
                    @Override
                    protected void handleData(BaseListEntity<ReservationEntity> entity)
                    {
                        MyReservationPresenter.this.view.appendReservations(entity.list, entity.lastPage);
                        // Advanced only after the rows were appended, so the counter always points
                        // one past the last page shown.
                        pageIndex++;
                    }

                    @Override
                    public void onError(Throwable msg)
                    {
                        super.onError(msg);
                        // Lets the adapter show its load-more failure state, while the loaded rows
                        // stay.
                        MyReservationPresenter.this.view.showLoadMoreFailed();
                    }
                });
    }
}
