/*
 * Pages through point records for the point-record screen. The pageIndex field is shared by both
 * loads. The first-page load resets it to 1, and each successful page moves it forward by one, so
 * load-more always asks for the page after the last one received. For example, after a first load
 * and one load-more, pageIndex is 3. A failed load-more leaves the index unchanged, so a retry
 * asks for the same page again.
 */
package com.obvirio.palmteacher.teacher.user.account.presenter;

import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.account.MyPointRecordActivity;
import com.obvirio.palmteacher.teacher.user.entity.PointRecordEntity;

public class PointRecordPresenter extends UserPresenter<MyPointRecordActivity> {

    /**
     * The next page to request, starting at 1.
     */
    private int pageIndex = 1;

    public void loadPointRecords(String userToken, int type) {
        // Reset before the request, so a refresh restarts paging even if earlier load-more calls
        // advanced the index.
        pageIndex = 1;
        model.getPointRecords(userToken, type, pageIndex)
                .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.schedulersForFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<PointRecordEntity>>(view) {
                    @Override
                    protected void handleData(BaseListEntity<PointRecordEntity> entity) {
                        PointRecordPresenter.this.view.showFirstPage(entity.list, entity.lastPage);
                        // Incremented only after a page has been shown; on a failed request it
                        // stays where it was.
                        pageIndex++;
                    }
                });
    }

    public void loadMorePointRecords(String userToken, int recordType) {
        // Uses the current pageIndex without changing it first; the index only moves forward once
        // the data arrives.
        model.getPointRecords(userToken, recordType, pageIndex)
                .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.schedulersForFlowable())
                .subscribe(new BaseHttpSubscriber<BaseListEntity<PointRecordEntity>>(view) {
                    @Override
                    protected void handleData(BaseListEntity<PointRecordEntity> pointRecordEntityBaseListEntity) {
                        PointRecordPresenter.this.view.appendPage(pointRecordEntityBaseListEntity.list, pointRecordEntityBaseListEntity.lastPage);
                        pageIndex++;
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        // The default error handling runs first, then the view is told so it can
                        // show its load-more failure state.
                        PointRecordPresenter.this.view.showLoadMoreFail();
                    }
                });
    }
}
