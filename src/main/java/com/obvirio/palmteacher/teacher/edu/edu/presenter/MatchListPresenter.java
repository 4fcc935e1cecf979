/*
 * Pages through the list fetched with type "match", using the same model call as the activity list
 * with a different type string. refreshMatches starts again at page 1 with a progress subscriber,
 * and loadMoreMatches fetches the current page with a plain BaseHttpSubscriber. The page field
 * they share only advances inside handleData, so a refresh has to come first.
 */
package com.obvirio.palmteacher.teacher.edu.edu.presenter;

import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.edu.EduPresenter;
import com.obvirio.palmteacher.teacher.edu.edu.ContestListFragment;
import com.obvirio.palmteacher.teacher.edu.entity.ActAndContestEntity;

/*
 * 功能描述：	赛事列表
 */

public class MatchListPresenter extends EduPresenter<ContestListFragment> {

    /**
     * Starts at 0, so a load-more before any refresh requests page 0. For example, refresh fetches
     * 1 and sets 2, then load-more fetches 2 and sets 3.
     */
    private int page;

    public void refreshMatches(String userId) {
        page = 1;
        // The "match" string is what separates this list from the activity list at the model call.
        model.getActivityList(userId, "match", page)//获取第一页赛事
                .compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<ActAndContestEntity>>>schedulersForFlowable())
                .compose(view.<BaseHttpResult<BaseListEntity<ActAndContestEntity>>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<ActAndContestEntity>>(view) {
                    @Override
                    protected void handleData(BaseListEntity<ActAndContestEntity> listEntity) {
                        view.showMatches(listEntity.list, listEntity.lastPage);
                        page++;// 刷新成功后页数加1，方便加载
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Called after super.onError; page keeps the value 1 set at the start of
                        // the refresh.
                        view.onRefreshError();
                    }
                });
    }

    public void loadMoreMatches(String userId) {
        model.getActivityList(userId, "match", page)
                .compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<ActAndContestEntity>>>schedulersForFlowable())
                .compose(view.<BaseHttpResult<BaseListEntity<ActAndContestEntity>>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribe(new BaseHttpSubscriber<BaseListEntity<ActAndContestEntity>>(view) {
                    @Override
                    protected void handleData(BaseListEntity<ActAndContestEntity> listEntity) {
                        // lastPage is passed along so the view knows whether to offer another
                        // load.
                        view.appendMatches(listEntity.list, listEntity.lastPage);
                        page++;
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // A failure here leaves page as it was, so the next load-more retries the
                        // same page.
                        view.onLoadMoreError();
                    }
                });
    }
}
