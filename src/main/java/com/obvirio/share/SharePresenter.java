/*
 * Runs the two network calls behind the share panel: fetching share content for a channel and
 * claiming the reward after a completed share, both through MissionModel and scheduled by
 * ScheduleTransformer. Results go back by casting the attached view to ShareDialog, so this
 * presenter works only with that view. Each callback checks view first, because the dialog
 * detaches it on dismiss.
 */
package com.obvirio.share;

import com.obvirio.mission.MissionModel;
import com.obvirio.common.base.impl.IHttpView;
import com.obvirio.common.base.impl.IModel;
import com.obvirio.common.base.presenter.HttpPresenter;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.ShareEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.common.utils.UserStorage;

public class SharePresenter extends HttpPresenter<IHttpView, MissionModel> {

    @Override
    public MissionModel getModel() {
        return newModel();
    }

    /**
     * 请求服务器获取分享数据
     */
    public void requestShareInfo(String type, int id, final int channel) {
        // Sends the stored user token with the type and id. The channel is captured as final so
        // the fetched entity continues on the channel the user picked.
        model.shareMission(UserStorage.getUserToken(), type, id)
                .compose(ScheduleTransformer.<BaseHttpResult<ShareEntity>>schedulersForFlowable())
                .subscribe(new BaseHttpSubscriber<ShareEntity>((IHttpView) view) {
                    @Override
                    protected void handleData(ShareEntity entity) {
                        if (view != null) {
                            ((ShareDialog) view).shareOnChannel(entity, channel);
                        }
                    }
                });
    }

    /**
     * 提交分享结果给服务器
     */
    public void submitShareResult(String userToken, String shareTypeLabel) {
        // Uses a progress subscriber, so loading is shown through ShareDialog.showLoading. Success
        // and failure both close the dialog.
        model.claimReward(userToken, shareTypeLabel)
                .compose(ScheduleTransformer.<BaseHttpResult>schedulersForFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>((IHttpView) view) {
                    @Override
                    protected void handleResult(BaseHttpResult baseHttpResult) {
                        if (view != null) {
                            ((ShareDialog) view).onSubmitSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Calls super first so the base subscriber's error handling still runs
                        // before the dialog is dismissed.
                        super.onError(throwable);
                        if (view != null) {
                            ((ShareDialog) view).onSubmitError();
                        }
                    }
                });
    }

    public MissionModel newModel() {
        return new MissionModel();
    }
}
