/*
 * Presenter for posting to the study circle, used in two steps. uploadFiles sends the picked files
 * and hands the string the server returns to the view's publishPost. publish sends the text, the
 * image string and an optional shared item, and tells the view when it has succeeded. Both
 * requests are bound to the activity's DESTROY event, so their results are dropped once the screen
 * is destroyed, and both apply the shared scheduling transformer before subscribing.
 */
package com.obvirio.palmteacher.teacher.edu.social.presenter;

import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.ShareEntity;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.edu.EduPresenter;
import com.obvirio.palmteacher.teacher.edu.social.PostCommunityActivity;

import java.io.File;
import java.util.List;

public class PostCommunityPresenter extends EduPresenter<PostCommunityActivity> {
    public void publish(String userId, String content, String imageUrls, ShareEntity shareEntity) {
        // Without a shared item, the request carries -1 and a null type.
        int modelId = -1;
        String modelType = null;
        if (shareEntity != null) {
            modelId = shareEntity.id;
            modelType = shareEntity.type;
        }

        model.addStudyCircleContent(userId, content, imageUrls, modelId, modelType)
                .compose(view.<BaseHttpResult>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.<BaseHttpResult>schedulersForFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void handleResult(BaseHttpResult result) {
                        // The view is told only once the publish request has gone through the
                        // subscriber's result handling.
                        view.onPublishSuccess();
                    }
                });
    }

    public void uploadFiles(String files, List<File> uploadFiles) {
        model.uploadFiles(files, uploadFiles)
                .compose(view.<BaseHttpResult<String>>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.<BaseHttpResult<String>>schedulersForFlowable())
                .subscribe(new ProgressHttpSubscriber<String>(view) {
                    @Override
                    protected void handleData(String images) {
                        onUploaded(images);
                    }

                    // Invoked only from handleData; it passes the upload result to the view
                    // unchanged.
                    protected void onUploaded(String images) {
                        view.publishPost(images);
                    }
                });
    }
}
