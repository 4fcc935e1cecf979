/*
 * Backs the recruitment detail screen. loadRecruitAndComments zips the detail request with the
 * first comment page and attaches the comments to the recruit entity before showRecruit.
 * loadComments reloads only the first page, and likeComment sends an up or down vote on a comment.
 * Both comment fetches go through fetchComments, which resets page. commentModel serves all
 * comment calls and is nulled in detachView.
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
import com.obvirio.palmteacher.teacher.edu.edu.RecruitDetailActivity;
import com.obvirio.palmteacher.teacher.edu.entity.RecruitEntity;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;

public class RecruitDetailPresenter extends EduPresenter<RecruitDetailActivity> {

    private CommentModel commentModel = new CommentModel();
    /**
     * Set to 1 only inside fetchComments and read only as that request's page argument.
     */
    private int page;

    private Flowable<BaseHttpResult<BaseListEntity<Comment>>> fetchComments(String userId, int id) {
        page = 1;
        // Shared by loadRecruitAndComments and loadComments; page is reset while the Flowable is
        // being built, before anything subscribes.
        return commentModel.getComments(userId, CommentType.RECRUIT, id, -1, page);// 获取第一页评论
    }

    // 获取招聘详情和评论列表并合并结果
    public void loadRecruitAndComments(String userId, int id) {
        // zipWith pairs the detail Flowable, as first source, with the comment Flowable; if either
        // signals an error instead of a reply, the zipped stream errors and apply never runs.
        model.getRecruitDetail(userId, id)
                .zipWith(fetchComments(userId, id),
                        new BiFunction<BaseHttpResult<RecruitEntity>, BaseHttpResult<BaseListEntity<Comment>>, BaseHttpResult<RecruitEntity>>() {

                            @Override
                            public BaseHttpResult<RecruitEntity> apply(BaseHttpResult<RecruitEntity> result1, BaseHttpResult<BaseListEntity<Comment>> result2) {
                                if (result1.code != 200 || result2.code != 200) { // 错误时只需要返回招聘详情错误信息
                                    // If only the comment request fails, result1 still carries 200
                                    // and its own data, so the view gets the recruit with
                                    // commentList not filled by this request.
                                    return result1;
                                }
                                // Reached only when both codes are 200; both data objects must
                                // then be non-null.
                                result1.data.commentList = result2.data.list;
                                return result1;
                            }
                        })
                .compose(ScheduleTransformer.<BaseHttpResult<RecruitEntity>>schedulersForFlowable())
                .compose(view.<BaseHttpResult<RecruitEntity>>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new ProgressHttpSubscriber<RecruitEntity>(view) {
                    @Override
                    protected void handleData(RecruitEntity entity) {
                        view.showRecruit(entity);
                    }
                });
    }

    public void likeComment(String userId, int id, boolean isLike) {
        // true sends UP and false sends DOWN; id travels with CommentType.COMMENT.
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
        // After detach, loadRecruitAndComments, loadComments and likeComment would throw a
        // NullPointerException on commentModel.
        commentModel = null;
    }

    public void loadComments(String userId, int id) {
        // Reusing fetchComments keeps this reload on the first page and resets page the same way.
        fetchComments(userId, id)
                .compose(view.<BaseHttpResult<BaseListEntity<Comment>>>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<Comment>>>schedulersForFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<Comment>>(view) {
                    @Override
                    protected void handleData(BaseListEntity<Comment> entity) {
                        // Only the list is shown; the reply's lastPage flag is dropped.
                        view.showComments(entity.list);
                    }
                });
    }
}
