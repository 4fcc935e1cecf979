/*
 * Requests the personal-center data for a login token through the user API and, once the request
 * succeeds, passes the returned entity to the attached view for display.
 */
package com.obvirio.palmteacher.teacher.user.home.presenter;

import com.obvirio.common.base.mvp.BaseView;
import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.net.BaseObserver;
import com.obvirio.common.net.RxUtils;
import com.obvirio.palmteacher.teacher.user.UserBasePresenter;
import com.obvirio.palmteacher.teacher.user.api.UserApi2;
import com.obvirio.palmteacher.teacher.user.entity.PersonalCenterEntity;
import com.obvirio.palmteacher.teacher.user.home.PersonalCenterView;

public class PersonalCenterPresenter extends UserBasePresenter<PersonalCenterView> {

    /**
     * The casts assume mApi is a UserApi2 and mView a PersonalCenterView; binding until
     * DESTROY_VIEW ends the subscription once the fragment's view is destroyed, so no result
     * reaches a torn-down view.
     */
    public void loadPersonalCenter(String token) {
        ((UserApi2) mApi)
            .getPersonalCenter(token)
            .compose(RxUtils.transformer())
            .compose(((PersonalCenterView) mView).bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
            .subscribe(new BaseObserver<PersonalCenterEntity>((BaseView) mView) {
                // Only the success path is overridden here; every other outcome is left to
                // BaseObserver.
                @Override
                protected void onSuccess(PersonalCenterEntity entity) {
                    ((PersonalCenterView) mView).bindUserInfo(entity);
                }
            });
    }

}
