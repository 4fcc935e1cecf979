/*
 * Sends a complaint appeal for PostAppealActivity in two requests. uploadImages compresses and
 * uploads the chosen files and passes the returned string to the activity's submitAppealRecord.
 * submitAppeal posts the complaint id, the reason and a photo string, and finishes the activity on
 * success. Both requests show progress, run on the schedulers from ScheduleTransformer and are
 * dropped when the activity reaches DESTROY.
 */
package com.obvirio.palmteacher.teacher.user.complain.presenter;

import com.obvirio.common.base.impl.IHttpView;
import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.api.UserRequestModel;
import com.obvirio.palmteacher.teacher.user.complain.PostAppealActivity;

import java.io.File;
import java.util.List;

public class PostAppealPresenter extends UserPresenter<PostAppealActivity> {

  /**
   * 提交申诉记录
   *
   * @param token 用户TOKEN
   * @param complainId 申诉单的ID
   * @param reason 申诉描述
   * @param evidencePhotos 申诉用截图
   */
  public void submitAppeal(String token, int complainId, String reason, String evidencePhotos) {
    ((UserRequestModel) model).appealComplaint(token, complainId, reason, evidencePhotos)
        .compose(ScheduleTransformer.<BaseHttpResult>schedulersForFlowable())
        .compose(view.<BaseHttpResult>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
        .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>((IHttpView) view) {
          @Override
          protected void handleResult(BaseHttpResult data) {
            // No data from the appeal response is used here, so success just finishes the activity
            // with a result.
            view.finishWithResult();
          }
        });
  }

  /**
   * 上传申诉用图片
   *
   * @param token 用户TOKEN
   * @param appealImageFiles 申诉图片文件集合
   */
  public void uploadImages(String token, List<File> appealImageFiles) {
    ((UserRequestModel) model).compressAndUploadFiles(token, appealImageFiles)
        .compose(ScheduleTransformer.<BaseHttpResult<String>>schedulersForFlowable())
        .compose(view.<BaseHttpResult<String>>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
        .subscribe(new ProgressHttpSubscriber<String>((IHttpView) view) {
          @Override
          protected void handleData(String data) {
            // Hands the server's string result to the activity rather than posting the appeal
            // here.
            view.submitAppealRecord(data);
          }
        });
  }
}
