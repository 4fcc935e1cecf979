/*
 * Fetches the friend list for a user token through the user request model and hands it to
 * FriendListFragment, with ScheduleTransformer choosing the threads and the subscription tied to
 * the fragment's view so it ends at DESTROY_VIEW.
 */
package com.obvirio.palmteacher.teacher.user.social.presenter;

import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.api.UserRequestModel;
import com.obvirio.palmteacher.teacher.user.entity.FriendEntity;
import com.obvirio.palmteacher.teacher.user.social.FriendListFragment;

import java.util.List;

public class FriendListPresenter extends UserPresenter<FriendListFragment> {

    /**
     * One request per call with no paging: on success the whole list goes to showFriends at once.
     */
    public void loadFriends(String userToken) {

        ((UserRequestModel)model).getFriends(userToken)
                .compose(ScheduleTransformer.<BaseHttpResult<List<FriendEntity>>>schedulersForFlowable())
                .compose(view.<BaseHttpResult<List<FriendEntity>>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribe(new ProgressHttpSubscriber<List<FriendEntity>>(view) {
                    @Override
                    protected void handleData(List<FriendEntity> data) {
                        view.showFriends(data);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base subscriber's error handling runs first, then the fragment
                        // switches to its load-failed state.
                        super.onError(t);
                        view.showLoadFailed();
                    }
                });
    }
}
