/*
 * Fetches the live duration options a user can buy and passes the list to
 * BuyLiveDurationActivity.onDurationsLoaded. Scheduling comes from ScheduleTransformer, and
 * delivery stops when the activity is destroyed.
 */
package com.obvirio.palmteacher.teacher.user.live.presenter;

import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.entity.LiveDurationEntity;
import com.obvirio.palmteacher.teacher.user.live.BuyLiveDurationActivity;

import java.util.List;

public class BuyLiveDurationPresenter extends UserPresenter<BuyLiveDurationActivity> {

    /**
     * ProgressHttpSubscriber passes the unwrapped list from the result to handleData.
     */
    public void loadDurations(String userId) {
        model.getVipLiveDurations(userId)
                .compose(ScheduleTransformer.<BaseHttpResult<List<LiveDurationEntity>>>schedulersForFlowable())
                .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new ProgressHttpSubscriber<List<LiveDurationEntity>>(view) {
                    @Override
                    protected void handleData(List<LiveDurationEntity> entities) {
                        view.onDurationsLoaded(entities);
                    }
                });
    }
}
