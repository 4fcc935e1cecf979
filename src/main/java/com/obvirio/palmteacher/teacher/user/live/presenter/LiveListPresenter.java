package com.obvirio.palmteacher.teacher.user.live.presenter;

import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.entity.LiveEntity;
import com.obvirio.palmteacher.teacher.user.live.LiveListFragment;

/**
 * Description : LiveListPresenter
 */
public class LiveListPresenter extends UserPresenter<LiveListFragment> {

    /**
     * The next page number to request. loadFirstPage sets it to 1, and it advances only after a
     * page arrives. Before any loadFirstPage it is 0.
     */
    private int pageNum;

    public void loadFirstPage(String userId, int liveStatus) {
        // A refresh always restarts at page 1, however far loadNextPage had got.
        pageNum = 1;

        mModel.getMyLives(userId, liveStatus, pageNum)
                .a(ScheduleTransformer.<BaseListEntity<LiveEntity>>schedulersForFlowable())
                .a(mView.<BaseListEntity<LiveEntity>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .a(new ProgressHttpSubscriber<BaseListEntity<LiveEntity>>(mView) {
                    @Override
                    protected void handleData(BaseListEntity<LiveEntity> data) {
                        mView.setLiveList(data.list, data.lastPage);
                        // Advancing only on success means the next loadNextPage asks for page 2.
                        pageNum++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showLoadFailed();
                    }
                });
    }

    /**
     * Requests whatever page pageNum holds. After a failed load it asks for the same page again,
     * because pageNum only moves in handleData.
     */
    public void loadNextPage(String userId, int liveStatus) {
        mModel.getMyLives(userId, liveStatus, pageNum)
                .a(ScheduleTransformer.<BaseListEntity<LiveEntity>>schedulersForFlowable())
                .a(mView.<BaseListEntity<LiveEntity>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .a(new BaseHttpSubscriber<BaseListEntity<LiveEntity>>(mView) {
                    @Override
                    protected void handleData(BaseListEntity<LiveEntity> data) {
                        mView.appendLiveList(data.list, data.lastPage);
                        // Skipped on error, so a retry after showLoadMoreFailed repeats the failed
                        // page.
                        pageNum++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showLoadMoreFailed();
                    }
                });
    }
}
