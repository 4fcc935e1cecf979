/*
 * Pages through the recruitment list. refreshRecruits restarts at page 1 behind a progress
 * subscriber, and loadMoreRecruits fetches the current page with a plain BaseHttpSubscriber. The
 * shared page field advances only after a reply is handled, so refresh should run before
 * load-more.
 */
package com.obvirio.palmteacher.teacher.edu.edu.presenter;

import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.edu.EduPresenter;
import com.obvirio.palmteacher.teacher.edu.edu.RecruitListFragment;
import com.obvirio.palmteacher.teacher.edu.entity.RecruitEntity;

/*
 * 功能描述：	招聘列表
 */

public class RecruitListPresenter extends EduPresenter<RecruitListFragment> {

    /**
     * Default 0 until a refresh runs, so an early load-more asks for page 0. Refresh success sets
     * 2, and each load-more success adds one.
     */
    private int page;

    public void refreshRecruits(String userId) {
        page = 1;
        model.getRecruitList(userId, page)//获取第一页招聘
                .compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<RecruitEntity>>>schedulersForFlowable())
                .compose(view.<BaseHttpResult<BaseListEntity<RecruitEntity>>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<RecruitEntity>>(view) {
                    @Override
                    protected void handleData(BaseListEntity<RecruitEntity> listEntity) {
                        // The list and the lastPage flag together let the view replace its
                        // contents and know whether more pages follow.
                        view.showRecruits(listEntity.list, listEntity.lastPage);
                        page++;// 刷新成功后页数加1，方便加载
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // The shared handling in super.onError runs first; page remains 1 after a
                        // failed refresh.
                        view.onRefreshError();
                    }
                });
    }

    public void loadMoreRecruits(String userId) {
        // Uses page as it stands, without checking for an earlier request still in flight.
        model.getRecruitList(userId, page)
                .compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<RecruitEntity>>>schedulersForFlowable())
                .compose(view.<BaseHttpResult<BaseListEntity<RecruitEntity>>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribe(new BaseHttpSubscriber<BaseListEntity<RecruitEntity>>(view) {
                    @Override
                    protected void handleData(BaseListEntity<RecruitEntity> listEntity) {
                        view.appendRecruits(listEntity.list, listEntity.lastPage);
                        // Left unchanged on failure, so a retry fetches the same page rather than
                        // skipping one.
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
