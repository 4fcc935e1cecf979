/*
 * Sends comment replies and likes, and loads pages of child comments, through a CommentModel, then
 * hands each result back to the CommentDetailActivity that serves as its view. Every request is
 * bound to the activity's DESTROY event and passed through ScheduleTransformer before it is
 * subscribed. The page field is state shared by the two load methods. loadChildComments resets it
 * to 1, and each successful page load increments it, so loadMoreChildComments asks for the page
 * after the last one received and should only be called after a first load.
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
import com.obvirio.palmteacher.teacher.edu.comment.CommentDetailActivity;

public class CommentDetailPresenter extends HttpPresenter {
    /**
     * Page number for the next request. It advances only inside handleData, so a failed load-more
     * asks for the same page again.
     */
    private int page = 1;

    @Override
    public IModel getModel() {
        // Each request method casts the model field to CommentModel, so an override of
        // createCommentModel must keep returning that type.
        return createCommentModel();
    }

    public void postReply(String userId, int id, int replyCommentId, int replyType, String content, CommentModel.CommentType type) {
        // The view must be a CommentDetailActivity, or this cast throws; the activity is needed
        // for bindUntilEvent.
        final CommentDetailActivity act = (CommentDetailActivity) view;
        ((CommentModel) model).addComment(userId, type, id, replyCommentId, replyType, content)
                .compose(act.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY)).compose(ScheduleTransformer.<BaseHttpResult>schedulersForFlowable())
                .subscribeWith(new NoDataHttpProgressSubscriber<BaseHttpResult>((IHttpView) view) {


                    @Override
                    protected void handleResult(BaseHttpResult result) {
                        ((CommentDetailActivity) view).onReplySuccess();
                    }
                });
    }

    public void loadChildComments(String userId, int mainReplyId, int replyId, CommentModel.CommentType type) {
        // Resetting to 1 makes a reload start from the first page, however many pages were loaded
        // before.
        page = 1;
        final CommentDetailActivity act = (CommentDetailActivity) view;
        ((CommentModel) model).getComments(userId, type, mainReplyId, replyId, page)
                .compose(act.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY)).compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<Comment>>>schedulersForFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<Comment>>((IHttpView) view) {


                    @Override
                    protected void handleData(BaseListEntity<Comment> commentBaseListEntity) {
                        ((CommentDetailActivity) view).setComments(commentBaseListEntity.list, commentBaseListEntity.lastPage);
                        // After the first page arrives, page becomes 2, so the next load-more asks
                        // for page 2.
                        page++;
                    }
                });
    }

    public void likeComment(String userId, int commentId, boolean isUp) {
        final CommentDetailActivity act = (CommentDetailActivity) view;
        // Maps the flag to UP or DOWN; the thumbed type is always COMMENT, whatever type the
        // screen was opened with.
        CommentModel.LikeOrDown down = isUp ? CommentModel.LikeOrDown.UP : CommentModel.LikeOrDown.DOWN;
        ((CommentModel) model).thumbComment(userId, CommentModel.CommentType.COMMENT, down, commentId)
                .compose(act.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY)).compose(ScheduleTransformer.<BaseHttpResult>schedulersForFlowable())
                .subscribeWith(new NoDataHttpProgressSubscriber<BaseHttpResult>((IHttpView) view) {


                    @Override
                    protected void handleResult(BaseHttpResult result) {
                        ((CommentDetailActivity) view).onLikeSuccess();
                    }
                });
    }

    public void loadMoreChildComments(String userId, int mainReplyId, int replyId, CommentModel.CommentType type) {
        final CommentDetailActivity act = (CommentDetailActivity) view;
        ((CommentModel) model).getComments(userId, type, mainReplyId, replyId, page)
                .compose(act.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY)).compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<Comment>>>schedulersForFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<Comment>>((IHttpView) view) {


                    @Override
                    protected void handleData(BaseListEntity<Comment> commentBaseListEntity) {
                        ((CommentDetailActivity) view).appendComments(commentBaseListEntity.list,commentBaseListEntity.lastPage);
                        // Example: after the first load, page is 2; this request fetches page 2
                        // and, on success, leaves page at 3.
                        page++;
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The superclass handles the general error first; page stays unchanged, so
                        // the user can retry the same page.
                        super.onError(t);
                        ((CommentDetailActivity) view).showLoadMoreError();
                    }
                });
    }

    /**
     * Factory used by getModel; a subclass can override it to supply a different CommentModel.
     */
    public CommentModel createCommentModel(){
        return new CommentModel();
    }
}
