/*
 * Loads a user's personal-center data for a PersonalCenterFragment. The model's request runs
 * through the shared scheduler transformer and is bound to the fragment's DESTROY_VIEW event, and
 * the entity it delivers is handed to the view to display.
 */
package com.obvirio.palmteacher.teacher.user.home.personalcenter;

import com.obvirio.common.base.impl.IHttpView;
import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.api.UserRequestModel;
import com.obvirio.palmteacher.teacher.user.entity.PersonalCenterEntity;
import com.obvirio.palmteacher.teacher.user.home.PersonalCenterFragment;

public class PersonalCenterPresenter extends UserPresenter<PersonalCenterFragment> {

    /**
     * 加载个人中心信息
     */
    public void loadPersonalCenter(String userId) {
        ((UserRequestModel) model).getPersonalCenter(userId)
            .compose(ScheduleTransformer.schedulersForFlowable())
            .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
            .subscribe(new ProgressHttpSubscriber<PersonalCenterEntity>((IHttpView) view) {
                @Override
                protected void handleData(PersonalCenterEntity personalCenterEntity) {
                    view.bindPersonalInfo(personalCenterEntity);
                }
            });
    }

}
