/*
 * Pages through the list fetched with type "activity". refreshActivities restarts at page 1 under
 * a progress subscriber, and loadMoreActivities requests the current page with a plain
 * BaseHttpSubscriber. Each advances page only after its reply is handled, so a refresh should
 * precede any load-more.
 */
package com.obvirio.palmteacher.teacher.edu.edu.presenter;

import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.edu.EduPresenter;
import com.obvirio.palmteacher.teacher.edu.edu.ActListFragment;
import com.obvirio.palmteacher.teacher.edu.entity.ActAndContestEntity;

/*
 * 功能描述：	活动列表
 */

public class ActivityListPresenter extends EduPresenter<ActListFragment> {

    /**
     * Next page to request. It stays 0 until the first refresh, so a load-more issued before any
     * refresh asks for page 0. A successful refresh leaves it at 2, and each successful load-more
     * adds one, e.g. 2 → 3 → 4.
     */
    private int page;

    public void refreshActivities(String userId) {
        page = 1;
        model.getActivityList(userId, "activity", page)
                .compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<ActAndContestEntity>>>schedulersForFlowable())
                .compose(view.<BaseHttpResult<BaseListEntity<ActAndContestEntity>>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<ActAndContestEntity>>(view) {
                    @Override
                    protected void handleData(BaseListEntity<ActAndContestEntity> listEntity) {
                        view.showActivities(listEntity.list, listEntity.lastPage);
                        // Advancing only inside handleData means the next loadMoreActivities
                        // requests the page right after the one just shown.
                        page++;
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // super.onError does the shared error handling first, then the view is
                        // told through onRefreshError; page stays at 1.
                        view.onRefreshError();
                    }
                });
    }

    public void loadMoreActivities(String userId) {
        // The request uses the current page without a lock or in-flight check, so two quick calls
        // would both ask for the same page.
        model.getActivityList(userId, "activity", page)
                .compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<ActAndContestEntity>>>schedulersForFlowable())
                .compose(view.<BaseHttpResult<BaseListEntity<ActAndContestEntity>>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribe(new BaseHttpSubscriber<BaseListEntity<ActAndContestEntity>>(view) {
                    @Override
                    protected void handleData(BaseListEntity<ActAndContestEntity> listEntity) {
                        view.appendActivities(listEntity.list, listEntity.lastPage);
                        // A failed load-more skips this increment and leaves page unchanged, so a
                        // retry asks for the same page again.
                        page++;
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.onLoadMoreError();
                    }
                });
    }
}
