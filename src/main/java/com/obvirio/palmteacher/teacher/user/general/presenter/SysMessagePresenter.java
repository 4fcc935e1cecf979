/*
 * Pages through system messages for SysMessageActivity. refreshMessages resets page to 1 and uses
 * ProgressHttpSubscriber; loadMoreMessages requests the current page through BaseHttpSubscriber.
 * Each advances page only after success. Failures call showLoadFailed or showLoadMoreFailed and
 * leave page as it was, so retrying repeats the same page.
 */
package com.obvirio.palmteacher.teacher.user.general.presenter;

import com.obvirio.common.base.impl.IHttpView;
import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.api.UserRequestModel;
import com.obvirio.palmteacher.teacher.user.entity.SysMessageEntity;
import com.obvirio.palmteacher.teacher.user.general.SysMessageActivity;

public class SysMessagePresenter extends UserPresenter<SysMessageActivity> {

    /**
     * Next page to fetch. After a successful refresh it is 2, and each successful load-more
     * advances it by one.
     */
    private int page = 1;

    public void refreshMessages(String userId) {
        // The reset happens before the response, so after a failed refresh a later load-more asks
        // for page 1 again.
        page = 1;

        ((UserRequestModel)model).getMessageList(userId, null, page)
        .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
        .compose(ScheduleTransformer.schedulersForFlowable())
        .subscribe(new ProgressHttpSubscriber<BaseListEntity<SysMessageEntity>>((IHttpView) view) {
            @Override
            protected void handleData(BaseListEntity<SysMessageEntity> result) {
                view.showData(result.list, result.lastPage);
                page++;
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                view.showLoadFailed();
            }
        });
    }

    public void loadMoreMessages(String userId) {
        ((UserRequestModel)model).getMessageList(userId, null, page)
        .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
        .compose(ScheduleTransformer.schedulersForFlowable())
        .subscribe(new BaseHttpSubscriber<BaseListEntity<SysMessageEntity>>((IHttpView) view) {

            @Override
            protected void handleData(BaseListEntity<SysMessageEntity> result) {
                view.appendData(result.list, result.lastPage);
                page++;
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                view.showLoadMoreFailed();
            }
        });
    }
}
