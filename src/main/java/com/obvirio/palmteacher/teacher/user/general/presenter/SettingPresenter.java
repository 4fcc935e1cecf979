/*
 * Handles two actions for SettingActivity: checking for an app update by version code, and sending
 * the logout request. An update result opens the update dialog. An ApiException with code 216 goes
 * to showLatestVersion instead of the default error handling.
 */
package com.obvirio.palmteacher.teacher.user.general.presenter;

import com.obvirio.common.base.impl.IHttpView;
import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.common.net.exception.ApiException;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.api.UserRequestModel;
import com.obvirio.palmteacher.teacher.user.entity.VersionUpdateEntity;
import com.obvirio.palmteacher.teacher.user.general.SettingActivity;

public class SettingPresenter extends UserPresenter<SettingActivity> {

    public void checkVersion(int versionCode) {
        ((UserRequestModel)model).checkVersionUpdate(versionCode)
        .compose(ScheduleTransformer.schedulersForFlowable())
        .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
        .subscribe(new ProgressHttpSubscriber<VersionUpdateEntity>((IHttpView) view) {
            @Override
            protected void handleData(VersionUpdateEntity result) {
                view.showUpdateDialog(result);
            }

            @Override
            public void onError(Throwable t) {
                // Only this exact code is intercepted; other API codes and non-API errors still go
                // through super.onError.
                if (t instanceof ApiException && ((ApiException)t).code == 216) {
                    view.showLatestVersion();
                } else {
                    super.onError(t);
                }
            }
        });
    }

    /**
     * Sends the model's logout request. handleResult receives the whole BaseHttpResult, since no
     * data payload is read, and calls onLogoutSuccess.
     */
    public void updateSettings(String userId) {
        ((UserRequestModel)model).logout(userId)
        .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
        .compose(ScheduleTransformer.schedulersForFlowable())
        .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>((IHttpView) view) {
            @Override
            protected void handleResult(BaseHttpResult result) {
                view.onLogoutSuccess();
            }
        });
    }
}
