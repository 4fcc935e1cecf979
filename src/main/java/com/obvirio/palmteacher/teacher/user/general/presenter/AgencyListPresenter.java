/*
 * Loads the first page of agencies for a user and passes the list and its last-page flag to
 * AgencyListActivity, or calls showLoadFailed on error after the default error handling. The
 * request goes through the shared schedulers and is dropped when the activity is destroyed.
 */
package com.obvirio.palmteacher.teacher.user.general.presenter;

import com.obvirio.common.base.impl.IHttpView;
import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.api.UserRequestModel;
import com.obvirio.palmteacher.teacher.user.entity.AgencyEntity;
import com.obvirio.palmteacher.teacher.user.general.AgencyListActivity;

public class AgencyListPresenter extends UserPresenter<AgencyListActivity> {

    /**
     * Page counter; each load sets it to 1 first, and it moves up by one only after a successful
     * response.
     */
    private int page;

    public void loadAgencies(String userId) {
        page = 1;

       ((UserRequestModel)model).getAgencyList(userId, page)
        .compose(ScheduleTransformer.schedulersForFlowable())
        .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
        .subscribe(new ProgressHttpSubscriber<BaseListEntity<AgencyEntity>>((IHttpView) view) {
            @Override
            protected void handleData(BaseListEntity<AgencyEntity> dataResult) {
                view.showAgencies(dataResult.list, dataResult.lastPage);
                page++;
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                view.showLoadFailed();
            }
        });
    }
}
