/*
 * Loads a user's profile, follows or unfollows them, and pages through their study-circle posts,
 * reporting each result back to the profile screen. A successful profile fetch is also written to
 * the local XMPP user table before the view sees it. The page field is shared by refreshCommunity
 * and loadMoreCommunity: refresh resets it to 1, and every successful load advances it, so each
 * load-more asks for the page after the last one received. All requests are bound to the
 * activity's DESTROY event.
 */
package com.obvirio.palmteacher.teacher.edu.social.presenter;

import android.text.TextUtils;

import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.entity.UserEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.edu.EduPresenter;
import com.obvirio.palmteacher.teacher.edu.entity.StudyCommunityEntity;
import com.obvirio.palmteacher.teacher.edu.social.UserInfoActivity;
import com.obvirio.xmpp.database.XmppDao;
import com.obvirio.xmpp.entity.XmppUser;

import io.reactivex.functions.Function;

public class UserInfoPresenter extends EduPresenter<UserInfoActivity> {

    /**
     * Next page to request; it starts at 1 and only grows after a successful response, so a failed
     * load-more retries the same page.
     */
    private int page = 1;

    private void saveUserToXmpp(UserEntity userEntity) {
        if (userEntity == null) {
            return;
        }

        // 本地已有该用户则更新，否则插入
        XmppUser xmppUser = XmppUser.fromBaseUserEntity(userEntity);
        // Stamps the local copy with the time of this save.
        xmppUser.saveTime = System.currentTimeMillis();

        // blockingFirst waits for the lookup to finish, so the update-or-insert choice below is
        // made on the current local state.
        XmppUser savedUser = XmppDao.getInstance().queryUser(xmppUser.userName).blockingFirst();
        // A stored record counts as existing only when it has a non-empty user name; otherwise a
        // new row is inserted.
        if (savedUser != null && !TextUtils.isEmpty(savedUser.userName)) {
            XmppDao.getInstance().updateUser(savedUser.userName, xmppUser);
        } else {
            XmppDao.getInstance().insertUser(xmppUser);
        }
    }

    public void loadUserInfo(String userId, int myId) {
        model.getFriendInfo(userId, myId)
                .map(new Function<BaseHttpResult<UserEntity>, BaseHttpResult<UserEntity>>() {
                    @Override
                    public BaseHttpResult<UserEntity> apply(BaseHttpResult<UserEntity> t) throws Exception {
                        // Only a 200 response with data is saved locally, and the result itself
                        // passes on unchanged either way.
                        if (t.code == 200 && t.data != null) {
                            saveUserToXmpp(t.data);
                        }
                        return t;
                    }
                })
                .compose(view.<BaseHttpResult<UserEntity>>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.<BaseHttpResult<UserEntity>>schedulersForFlowable())
                .subscribe(new ProgressHttpSubscriber<UserEntity>(view) {
                    @Override
                    protected void handleData(UserEntity user) {
                        view.showUser(user);
                    }

                    @Override
                    public void onComplete() {
                        // Disposes the subscription on completion if it is still active.
                        if (!isDisposed()) {
                            dispose();
                        }
                    }
                });
    }

    /**
     * follow is final because the subscriber below captures it.
     */
    public void setFollow(String userId, int myId, final boolean follow) {
        model.focusUser(userId, myId, follow)
                .compose(this.view.<BaseHttpResult>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.<BaseHttpResult>schedulersForFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(this.view) {
                    @Override
                    protected void handleResult(BaseHttpResult result) {
                        // Reports the state that was requested, since the success result carries
                        // no data.
                        view.onFollowResult(follow);
                    }
                });
    }

    public void refreshCommunity(String userId, int myId) {
        // Reset before the request so that a refresh always fetches the first page.
        page = 1;

        model.getStudyCommunityContent(userId, myId, page)
                .compose(view.<BaseHttpResult<BaseListEntity<StudyCommunityEntity>>>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<StudyCommunityEntity>>>schedulersForFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<StudyCommunityEntity>>(view) {
                    @Override
                    protected void handleData(BaseListEntity<StudyCommunityEntity> communityListEntity) {
                        // Example: after a refresh loads page 1, page becomes 2, and the next
                        // loadMoreCommunity requests page 2.
                        view.showCommunityList(communityListEntity.list, communityListEntity.lastPage);

                        ++page;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the superclass handles the error, the view is told that the first
                        // page failed.
                        view.showLoadError();
                    }
                });
    }

    public void loadMoreCommunity(String userId, int myId) {
        // Uses the current page without resetting it, so it follows on from the last successful
        // load; if nothing has loaded yet, it fetches page 1.
        model.getStudyCommunityContent(userId, myId, page)
                .compose(this.view.<BaseHttpResult<BaseListEntity<StudyCommunityEntity>>>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<StudyCommunityEntity>>>schedulersForFlowable())
                .subscribe(new BaseHttpSubscriber<BaseListEntity<StudyCommunityEntity>>(this.view) {
                    @Override
                    protected void handleData(BaseListEntity<StudyCommunityEntity> entity) {
                        view.appendCommunityList(entity.list, entity.lastPage);

                        ++page;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // The view is told the extra page failed; page was not advanced, so the
                        // next call asks for the same page.
                        view.onLoadMoreFailed();
                    }
                });
    }
}
