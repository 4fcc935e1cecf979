/*
 * Loads a user's income records page by page for MyIncomeActivity. refreshIncome resets page to 1
 * and uses ProgressHttpSubscriber, while loadMoreIncome requests the current page through
 * BaseHttpSubscriber. Both move page forward only after a successful response, so after a failed
 * load-more the next attempt asks for the same page.
 */
package com.obvirio.palmteacher.teacher.user.general.presenter;

import com.obvirio.common.base.impl.IHttpView;
import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.api.UserRequestModel;
import com.obvirio.palmteacher.teacher.user.entity.IncomeEntity;
import com.obvirio.palmteacher.teacher.user.general.MyIncomeActivity;

public class MyIncomePresenter extends UserPresenter<MyIncomeActivity> {

    /**
     * Next page to request. refreshIncome must run first, because before that the field holds
     * Java's default of 0.
     */
    private int page;

    public void refreshIncome(String userId) {
        // The reset happens before the response arrives, so a failed refresh still leaves page at
        // 1.
        page = 1;

        ((UserRequestModel)model).getIncomeList(userId, page)
        .compose(ScheduleTransformer.schedulersForFlowable())
        .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
        .subscribe(new ProgressHttpSubscriber<BaseListEntity<IncomeEntity>>((IHttpView) view) {
            @Override
            protected void handleData(BaseListEntity<IncomeEntity> dataResult) {
                view.showIncome(dataResult.list, dataResult.lastPage);
                page++;
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                view.showLoadFailed();
            }
        });
    }

    /**
     * After a successful refresh page is 2. A successful call here requests page 2 and moves page
     * to 3; on failure it calls loadMoreFailed and leaves page unchanged.
     */
    public void loadMoreIncome(String userId) {
        ((UserRequestModel)model).getIncomeList(userId, page)
        .compose(ScheduleTransformer.schedulersForFlowable())
        .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
        .subscribe(new BaseHttpSubscriber<BaseListEntity<IncomeEntity>>((IHttpView) view) {
            @Override
            protected void handleData(BaseListEntity<IncomeEntity> dataResult) {
                view.appendIncome(dataResult.list, dataResult.lastPage);
                page++;
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                view.loadMoreFailed();
            }
        });
    }
}
