/*
 * Sends a user-search keyword to the model and hands the returned list to the search screen, which
 * replaces its rows with it. The request is bound to the activity's DESTROY event, so results stop
 * being delivered once the screen is destroyed.
 */
package com.obvirio.palmteacher.teacher.edu.social.presenter;

import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.UserEntity;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.edu.EduPresenter;
import com.obvirio.palmteacher.teacher.edu.social.UserSearchActivity;

import java.util.List;

public class UserSearchPresenter extends EduPresenter<UserSearchActivity> {
    public void search(String userId, String keyword) {
        model.searchUsers(userId, keyword)
                .compose(view.<BaseHttpResult<List<UserEntity>>>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.<BaseHttpResult<List<UserEntity>>>schedulersForFlowable())
                .subscribe(new ProgressHttpSubscriber<List<UserEntity>>(view) {
                    @Override
                    protected void handleData(List<UserEntity> entities) {
                        // The full list goes to showUsers, which replaces whatever the previous
                        // search showed.
                        view.showUsers(entities);
                    }
                });
    }
}
