/*
 * Presenter for SplashActivity that fetches the server configuration through a ConfigModel and
 * reports success or failure back to the activity, tied to the activity's lifecycle.
 */
package com.obvirio.palmteacher.teacher.main.presenter;

import com.obvirio.common.base.impl.IHttpView;
import com.obvirio.common.base.impl.IModel;
import com.obvirio.common.base.presenter.HttpPresenter;
import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.main.entity.ServiceConfigEntity;
import com.obvirio.palmteacher.teacher.main.model.ConfigModel;
import com.obvirio.palmteacher.teacher.main.ui.SplashActivity;

public class SplashPresenter extends HttpPresenter {

    @Override
    public IModel getModel() {
        return createModel();
    }

    /**
     * Both casts assume the view is a SplashActivity and the model is the ConfigModel that
     * getModel returns. The request is dropped when the activity is destroyed, so no callback
     * reaches a destroyed activity.
     */
    public void loadServiceConfig(String token) {
        ((ConfigModel) model).fetchServiceConfig(token)
                .compose(ScheduleTransformer.schedulersForFlowable())
                .compose(((SplashActivity) view).bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .subscribeWith(new BaseHttpSubscriber<ServiceConfigEntity>((IHttpView) view) {
                    @Override
                    protected void handleData(ServiceConfigEntity configEntity) {
                        ((SplashActivity) view).onConfigLoaded(configEntity);
                    }

                    // Replaces the subscriber's error handling entirely, so any failure only
                    // notifies the activity, which still marks the config ready and lets the
                    // splash continue.
                    @Override
                    public void onError(Throwable throwable) {
                        ((SplashActivity) view).onConfigError();
                    }
                });
    }

    public ConfigModel createModel() {
        return new ConfigModel();
    }
}
