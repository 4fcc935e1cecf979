/*
 * Posts top-level comments and likes, and loads pages of comments for one commented item, through
 * a CommentModel, then reports each result to the CommentListActivity that serves as its view.
 * Each request is tied to the activity's DESTROY event and scheduled by ScheduleTransformer before
 * it is subscribed. loadComments and loadMoreComments share the page counter. The first resets it
 * to 1, and each successful page increments it, so a load-more after a load fetches the following
 * page.
 */
package com.obvirio.palmteacher.teacher.edu.comment.presenter;

import com.obvirio.comment.CommentModel;
import com.obvirio.comment.entity.Comment;
import com.obvirio.common.base.impl.IHttpView;
import com.obvirio.common.base.impl.IModel;
import com.obvirio.common.base.presenter.HttpPresenter;
import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.edu.comment.CommentListActivity;

public class CommentListPresenter extends HttpPresenter {

    /**
     * Next page to request; it is raised only on success, so a failed request repeats the same
     * page number.
     */
    private int page = 1;

    @Override
    public IModel getModel() {
        // The request methods cast the model field to CommentModel, so createCommentModel must
        // return that type.
        return createCommentModel();
    }

    public void postComment(String userId, int inputCommentId, String content, CommentModel.CommentType type) {
        // The view must be a CommentListActivity for this cast, and for the casts in the
        // callbacks, to succeed.
        final CommentListActivity act = (CommentListActivity) view;
        ((CommentModel) model).addComment(userId, type, inputCommentId, -1, -1, content)
                .compose(act.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY)).compose(ScheduleTransformer.<BaseHttpResult>schedulersForFlowable())
                .subscribeWith(new NoDataHttpProgressSubscriber<BaseHttpResult>((IHttpView) view) {


                    @Override
                    protected void handleResult(BaseHttpResult result) {
                        ((CommentListActivity) view).onCommentPosted();
                    }
                });

    }

    public void likeComment(String userId,int commentId,boolean up){
        final CommentListActivity act = (CommentListActivity) view;
        // Turns the boolean into UP or DOWN; the thumbed type is fixed to COMMENT.
        CommentModel.LikeOrDown down = up? CommentModel.LikeOrDown.UP: CommentModel.LikeOrDown.DOWN;
        ((CommentModel) model).thumbComment(userId, CommentModel.CommentType.COMMENT, down, commentId)
                .compose(act.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY)).compose(ScheduleTransformer.<BaseHttpResult>schedulersForFlowable())
                .subscribeWith(new NoDataHttpProgressSubscriber<BaseHttpResult>((IHttpView) view) {
                    @Override
                    protected void handleResult(BaseHttpResult result) {
                        ((CommentListActivity) view).onLikeSuccess();
                    }
                });
    }

    public void loadComments(String userId, CommentModel.CommentType type, int commentId) {
        // A fresh load always starts from page 1, dropping any earlier paging progress.
        page = 1;
        final CommentListActivity act = (CommentListActivity) view;
        ((CommentModel) model).getComments(userId, type, commentId, -1, page)
                .compose(act.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<Comment>>>schedulersForFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<Comment>>((IHttpView) view) {


                    @Override
                    protected void handleData(BaseListEntity<Comment> commentBaseListEntity) {
                        ((CommentListActivity) view).setComments(commentBaseListEntity.list,commentBaseListEntity.lastPage);
                        // Example: a successful first load of page 1 leaves page at 2, ready for
                        // loadMoreComments.
                        page++;
                    }

                    @Override
                    public void onError(Throwable t) {
                        // After the superclass reports the error, the view switches to its
                        // failed-load state rather than its load-more error.
                        super.onError(t);
                        ((CommentListActivity) view).showLoadFailed();
                    }
                });
    }

    /**
     * activityId fills the same argument position as commentId in loadComments, so callers should
     * pass the same item id to both.
     */
    public void loadMoreComments(String userId,CommentModel.CommentType type,int activityId){
        final CommentListActivity act = (CommentListActivity) view;
        ((CommentModel) model).getComments(userId, type, activityId, -1, page)
                .compose(act.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<Comment>>>schedulersForFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<Comment>>((IHttpView) view) {


                    @Override
                    protected void handleData(BaseListEntity<Comment> commentBaseListEntity) {
                        ((CommentListActivity) view).appendComments(commentBaseListEntity.list,commentBaseListEntity.lastPage);
                        page++;
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The superclass handles the error first; page is not advanced, so the
                        // next attempt re-requests the same page.
                        super.onError(t);
                        ((CommentListActivity) view).showLoadMoreError();
                    }
                });
    }

    /**
     * Factory behind getModel; override it to supply another CommentModel.
     */
    public CommentModel createCommentModel(){
        return new CommentModel();
    }
}
