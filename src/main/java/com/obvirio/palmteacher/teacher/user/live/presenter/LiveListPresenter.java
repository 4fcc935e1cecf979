/*
 * Loads a user's lives page by page for a LiveListFragment: loadFirstPage resets the page counter
 * to 1 and replaces the list, while loadNextPage asks for the page the counter points to and
 * appends it. Both requests pass through the same scheduler transformer and are bound to the
 * fragment's DESTROY_VIEW event. The shared pageNum advances only after a successful response, so
 * a failed next-page load asks for the same page again on the next call. On failure each path runs
 * the base subscriber's error handling first and then calls its own failure method on the view.
 */
package com.obvirio.palmteacher.teacher.user.live.presenter;

import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseHttpResult;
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
     * Page the next request will ask for; loadFirstPage sets it to 1 and each successful page adds
     * one.
     */
    private int pageNum;

    public void loadFirstPage(String userId, int liveStatus) {
        pageNum = 1;

        model.getMyLives(userId, liveStatus, pageNum)
                .compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<LiveEntity>>>schedulersForFlowable())
                .compose(view.<BaseHttpResult<BaseListEntity<LiveEntity>>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<LiveEntity>>(view) {
                    @Override
                    protected void handleData(BaseListEntity<LiveEntity> data) {
                        view.showData(data.list, data.lastPage);
                        // After page 1 succeeds the counter becomes 2, so the following
                        // loadNextPage asks for page 2.
                        pageNum++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.showLoadFailed();
                    }
                });
    }

    public void loadNextPage(String userId, int liveStatus) {
        model.getMyLives(userId, liveStatus, pageNum)
                .compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<LiveEntity>>>schedulersForFlowable())
                .compose(view.<BaseHttpResult<BaseListEntity<LiveEntity>>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribe(new BaseHttpSubscriber<BaseListEntity<LiveEntity>>(view) {
                    @Override
                    protected void handleData(BaseListEntity<LiveEntity> data) {
                        view.appendData(data.list, data.lastPage);
                        pageNum++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.showLoadMoreFailed();
                    }
                });
    }
}
