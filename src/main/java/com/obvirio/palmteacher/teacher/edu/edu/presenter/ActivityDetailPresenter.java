/*
 * Backs the activity detail screen. loadActivityAndComments zips the activity request with the
 * first comment page into one BaseHttpResult holding an ActContestDetailEntity and hands it to
 * showDetail. loadComments reloads only the comments, while setActivityStatus and submitComment
 * each send one model call and report back through a view callback. Every stream goes through
 * ScheduleTransformer and is bound to the activity's DESTROY event. commentModel serves all
 * comment calls and is nulled in detachView, so those calls only work before detach.
 */
package com.obvirio.palmteacher.teacher.edu.edu.presenter;

import com.obvirio.comment.CommentModel;
import com.obvirio.comment.CommentModel.CommentType;
import com.obvirio.comment.entity.Comment;
import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.edu.EduPresenter;
import com.obvirio.palmteacher.teacher.edu.edu.ActOrContestDetailActivity;
import com.obvirio.palmteacher.teacher.edu.entity.ActAndContestEntity;
import com.obvirio.palmteacher.teacher.edu.entity.ActContestDetailEntity;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;

public class ActivityDetailPresenter extends EduPresenter<ActOrContestDetailActivity> {

    /**
     * Assigned only the value 1 and read only as the page argument, so every comment request here
     * asks for the first page.
     */
    private int page = 1;
    private CommentModel commentModel = new CommentModel();

    private Flowable<BaseHttpResult<ActAndContestEntity>> fetchActivity(String userId, int id) {
        return model.getActivityDetail(userId, id);
    }

    private Flowable<BaseHttpResult<BaseListEntity<Comment>>> fetchComments(String userId, int id, CommentType type) {
        // The reset happens when the Flowable is built, which is when loadActivityAndComments
        // assembles its zip, not when the request later runs.
        page = 1;
        return commentModel.getComments(userId, type, id, -1, page);// 获取第一页评论
    }

    /**
     * status is final because the subscriber passes it back to onCancelSuccess, so the view learns
     * which status this request carried.
     */
    public void setActivityStatus(String userId, int id, final int status) {
        model.takeOffActivity(userId, id, status)
                .compose(ScheduleTransformer.<BaseHttpResult>schedulersForFlowable())
                .compose(view.<BaseHttpResult>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void handleResult(BaseHttpResult value) {
                        view.onCancelSuccess(status);
                    }
                });
    }

    // 获取活动详情和评论列表并合并结果
    public void loadActivityAndComments(String userId, int id, CommentType type) {
        // zip waits for one reply from each request and calls apply once with the pair; if either
        // Flowable signals an error instead of a reply, the combined stream errors and apply never
        // runs.
        Flowable.zip(
                fetchActivity(userId, id),
                fetchComments(userId, id, type),
                new BiFunction<BaseHttpResult<ActAndContestEntity>, BaseHttpResult<BaseListEntity<Comment>>,
                        BaseHttpResult<ActContestDetailEntity>>() {

                    @Override
                    public BaseHttpResult<ActContestDetailEntity> apply(BaseHttpResult<ActAndContestEntity> result1,
                                                                        BaseHttpResult<BaseListEntity<Comment>> result2) {
                        BaseHttpResult<ActContestDetailEntity> result = new BaseHttpResult<>();
                        // A non-200 code on either side fails the whole load, and the activity's
                        // code takes priority: 404 for the activity with 500 for comments gives
                        // 404, while 200 with 500 gives 500. data is not assigned on this path.
                        if (result1.code != 200 || result2.code != 200) {
                            if (result1.code != 200) {
                                result.code = result1.code;
                                result.codeInfo = result1.codeInfo;
                            } else {
                                result.code = result2.code;
                                result.codeInfo = result2.codeInfo;
                            }
                            return result;
                        }

                        // Reached only when both codes are 200. result2.data is dereferenced
                        // without a check, so a successful comment reply must carry a list entity.
                        result.code = result1.code;
                        result.codeInfo = result1.codeInfo;
                        ActContestDetailEntity detailEntity = new ActContestDetailEntity();
                        detailEntity.dataEntity = result1.data;
                        detailEntity.comments = result2.data.list;
                        // The first page's lastPage flag travels with the entity, so the view can
                        // tell whether further comment pages exist.
                        detailEntity.isCommentLastPage = result2.data.lastPage;
                        result.data = detailEntity;
                        return result;
                    }
                })
                .compose(view.<BaseHttpResult<ActContestDetailEntity>>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.<BaseHttpResult<ActContestDetailEntity>>schedulersForFlowable())
                .subscribe(new ProgressHttpSubscriber<ActContestDetailEntity>(view) {
                    @Override
                    protected void handleData(ActContestDetailEntity value) {
                        view.showDetail(value);
                    }
                });
    }

    /**
     * Reloads only the comments, resetting page first so the request matches the first page the
     * combined load fetched.
     */
    public void loadComments(String userId, int id, CommentType type) {
        page = 1;
        commentModel.getComments(userId, type, id, -1, page)
                .compose(view.<BaseHttpResult<BaseListEntity<Comment>>>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<Comment>>>schedulersForFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<Comment>>(view) {
                    @Override
                    protected void handleData(BaseListEntity<Comment> entity) {
                        // Only the list reaches the view; this reply's lastPage flag is not passed
                        // on.
                        view.showComments(entity.list);
                    }
                });
    }

    /**
     * content goes to applyActivity as its third argument and is echoed to onApplySuccess, so the
     * view can show what was sent without fetching it again.
     */
    public void submitComment(String userId, int id, final String content) {
        model.applyActivity(userId, id, content)
                .compose(ScheduleTransformer.<BaseHttpResult>schedulersForFlowable())
                .compose(view.<BaseHttpResult>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void handleResult(BaseHttpResult result) {
                        view.onApplySuccess(content);
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        // After this, fetchComments, loadActivityAndComments and loadComments would throw a
        // NullPointerException on commentModel.
        commentModel = null;
    }
}
