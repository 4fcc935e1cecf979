/*
 * Pages through the fans list for a user token and feeds FollowMeListFragment. refreshFriends
 * resets the page counter to 1 and replaces the shown list, while loadMoreFriends requests the
 * current counter and appends to the list. Both advance the counter only after a successful
 * response, so it names the next page to fetch. The counter is shared state, so loadMoreFriends
 * relies on refreshFriends having run first; before that, page holds Java's default of 0.
 */
package com.obvirio.palmteacher.teacher.user.social.presenter;

import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.common.net.exception.ApiException;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.api.UserRequestModel;
import com.obvirio.palmteacher.teacher.user.entity.FriendEntity;
import com.obvirio.palmteacher.teacher.user.social.FollowMeListFragment;

public class FriendPagePresenter extends UserPresenter<FollowMeListFragment> {
    /**
     * Next page number to request; it is changed only by refreshFriends and by the success
     * handlers.
     */
    private int page;

    public void refreshFriends(String userToken) {
        page = 1;
        ((UserRequestModel)model).getFans(userToken,page)
                .compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<FriendEntity>>>schedulersForFlowable())
                .compose(view.<BaseHttpResult<BaseListEntity<FriendEntity>>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<FriendEntity>>(view) {
                    @Override
                    protected void handleData(BaseListEntity<FriendEntity> data) {
                        view.showFriends(data.list, data.lastPage);
                        // Example: a refresh asks for page 1 and then sets page to 2, so the first
                        // loadMoreFriends asks for page 2.
                        page++;
                    }

                    @Override
                    public void onError(Throwable t) {
                        // An ApiException with code 3301 skips the base error handling and passes
                        // true to setCommunityEnabled; any other error goes to the base subscriber
                        // and passes false.
                        boolean enabled = false;
                        if (t instanceof ApiException && ((ApiException) t).code == 3301) {
                            enabled = true;
                        } else {
                            super.onError(t);
                        }

                        view.setCommunityEnabled(enabled);
                    }
                });
    }

    public void loadMoreFriends(String userToken){
        ((UserRequestModel)model).getFans(userToken,page)
                .compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<FriendEntity>>>schedulersForFlowable())
                .compose(view.<BaseHttpResult<BaseListEntity<FriendEntity>>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<FriendEntity>>(view) {
                    @Override
                    protected void handleData(BaseListEntity<FriendEntity> data) {
                        view.appendFriends(data.list, data.lastPage);
                        // A failed request leaves page unchanged, so the next call asks for the
                        // same page again.
                        page++;
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Same split as in refreshFriends: true only for the ApiException with
                        // code 3301, and false, after base error handling, for every other
                        // failure.
                        boolean enabled = false;
                        if (t instanceof ApiException && ((ApiException) t).code == 3301) {
                            enabled = true;
                        } else {
                            super.onError(t);
                        }

                        view.showLoadMoreResult(enabled);
                    }
                });
    }
}
