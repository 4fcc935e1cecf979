/*
 * Backs the course detail screen. loadCourseAndComments zips the course request with the first
 * comment page and attaches the comments to the course entity before showCourse. The other public
 * methods each send one request and report to a single view callback: loadComments reloads the
 * first page, likeComment sends an up or down vote, favorCourse calls the model's takeOffActivity,
 * and submitCourseComment calls its applyActivity. commentModel serves the comment calls and is
 * nulled in detachView.
 */
package com.obvirio.palmteacher.teacher.edu.edu.presenter;

import com.obvirio.comment.CommentModel;
import com.obvirio.comment.CommentModel.CommentType;
import com.obvirio.comment.CommentModel.LikeOrDown;
import com.obvirio.comment.entity.Comment;
import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.edu.EduPresenter;
import com.obvirio.palmteacher.teacher.edu.edu.CourseDetailActivity;
import com.obvirio.palmteacher.teacher.edu.entity.CourseEntity;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;

public class CourseDetailPresenter extends EduPresenter<CourseDetailActivity> {

    /**
     * Nulled in detachView, so every comment call here must happen before detach.
     */
    private CommentModel commentModel = new CommentModel();

    private Flowable<BaseHttpResult<CourseEntity>> fetchCourse(String userId, int id) {
        return model.getCourseDetail(userId, id);
    }

    private Flowable<BaseHttpResult<BaseListEntity<Comment>>> fetchCourseComments(String userId, int id) {
        // The page is the literal 1; this presenter keeps no page counter.
        return commentModel.getComments(userId, CommentType.COURSE, id, -1, 1);// 获取第一页评论
    }

    // 获取课程详情和评论列表并合并结果
    public void loadCourseAndComments(String userId, int id) {
        Flowable.zip(
                fetchCourse(userId, id),
                fetchCourseComments(userId, id),
                new BiFunction<BaseHttpResult<CourseEntity>, BaseHttpResult<BaseListEntity<Comment>>, BaseHttpResult<CourseEntity>>() {

                    @Override
                    public BaseHttpResult<CourseEntity> apply(BaseHttpResult<CourseEntity> result1, BaseHttpResult<BaseListEntity<Comment>> result2) {
                        // 只要有一个数据获取错误则失败
                        if (result1.code != 200 || result2.code != 200) {
                            // result1 is returned as the carrier even on failure, and only a
                            // comment failure overwrites its code. With course 404 and comments
                            // 500 the result is 500, and with a course failure alone the course's
                            // own code and data stay.
                            if (result2.code != 200) {
                                result1.code = result2.code;
                                result1.codeInfo = result2.codeInfo;
                            }
                            return result1;
                        } else {
                            // The comment list is attached directly to the course entity, so both
                            // data objects must be non-null whenever both codes are 200.
                            result1.data.comments = result2.data.list;
                        }
                        return result1;
                    }
                })
                .compose(view.<BaseHttpResult<CourseEntity>>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.<BaseHttpResult<CourseEntity>>schedulersForFlowable())
                .subscribe(new ProgressHttpSubscriber<CourseEntity>(view) {
                    @Override
                    protected void handleData(CourseEntity entity) {
                        view.showCourse(entity);
                    }
                });
    }

    public void loadComments(String userId, int id, CommentType type) {
        // Unlike loadCourseAndComments, the comment type comes from the caller rather than being
        // fixed to COURSE.
        commentModel.getComments(userId, type, id, -1, 1)// 获取第一页评论
                .compose(view.<BaseHttpResult<BaseListEntity<Comment>>>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<Comment>>>schedulersForFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<Comment>>(view) {
                    @Override
                    protected void handleData(BaseListEntity<Comment> entity) {
                        // Only the list reaches the view; the lastPage flag is not passed on.
                        view.showComments(entity.list);
                    }
                });
    }

    public void likeComment(String userId, int id, boolean isLike) {
        // true maps to UP and false to DOWN; id is sent together with CommentType.COMMENT, not the
        // course type.
        LikeOrDown likeOrDown = isLike ? LikeOrDown.UP : LikeOrDown.DOWN;
        commentModel.thumbComment(userId, CommentType.COMMENT, likeOrDown, id)
                .compose(view.<BaseHttpResult>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.<BaseHttpResult>schedulersForFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void handleResult(BaseHttpResult value) {
                        view.onThumbUpSuccess();
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        // Any later comment call here would throw a NullPointerException on commentModel.
        commentModel = null;
    }

    public void favorCourse(String userId, int id) {
        // Sends takeOffActivity with a fixed status of 1 for this id; on a reply the view is told
        // through onCloseSuccess.
        model.takeOffActivity(userId, id, 1)
                .compose(ScheduleTransformer.<BaseHttpResult>schedulersForFlowable())
                .compose(view.<BaseHttpResult>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void handleResult(BaseHttpResult result) {
                        view.onCloseSuccess();
                    }
                });
    }

    public void submitCourseComment(String userId, int id) {
        // The literal "course" is passed as applyActivity's third argument, so nothing typed by
        // the user is sent; onOpenSuccess follows the reply.
        model.applyActivity(userId, id, "course")
                .compose(ScheduleTransformer.<BaseHttpResult>schedulersForFlowable())
                .compose(view.<BaseHttpResult>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void handleResult(BaseHttpResult result) {
                        view.onOpenSuccess();
                    }
                });
    }
}
