/*
 * Loads the study community feed page by page, puts the top posts in front of the first page, and
 * sends delete and like requests, passing each result to the fragment view. loadFirstPage resets
 * the page counter and bumps a generation counter. Every page that is shown advances the counter,
 * so the next loadMore asks for the following page. loadMore remembers the generation it started
 * under and drops its result if a first-page reload began meanwhile. Every request runs through
 * the schedule transformer and is bound to the fragment's DESTROY_VIEW event.
 */
package com.obvirio.palmteacher.teacher.edu.home.community;

import com.obvirio.comment.CommentModel;
import com.obvirio.common.base.impl.IHttpView;
import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.edu.EduPresenter;
import com.obvirio.palmteacher.teacher.edu.entity.StudyCommunityEntity;
import com.obvirio.palmteacher.teacher.edu.home.StudyCommunityFragment;
import com.obvirio.palmteacher.teacher.edu.model.EduModel;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;

import java.util.List;

public class StudyCommunityPresenter extends EduPresenter<StudyCommunityFragment> {

    /**
     * Next page number to request; starts at 1 and advances only after a page has been handed to
     * the view.
     */
    private int page = 1;
    /**
     * Counts first-page reloads so that loadMore can tell whether its response is stale.
     */
    private int generation;
    /**
     * Sends the like and unlike requests for posts; set to null in detachView.
     */
    private CommentModel commentModel = new CommentModel();

    public void loadFirstPage(String token) {
        page = 1;
        // Bumping generation here makes any loadMore still in flight discard its page when it
        // returns.
        generation++;
        // Top posts are put in front of the first page
        ((EduModel) model).getStudyCommunityList(token, page).zipWith(requestShareList(token), new BiFunction<BaseHttpResult<BaseListEntity<StudyCommunityEntity>>, BaseHttpResult<List<StudyCommunityEntity>>, BaseHttpResult<BaseListEntity<StudyCommunityEntity>>>() {
            @Override
            public BaseHttpResult<BaseListEntity<StudyCommunityEntity>> apply(BaseHttpResult<BaseListEntity<StudyCommunityEntity>> listBaseHttpResult, BaseHttpResult<List<StudyCommunityEntity>> listBaseHttpResult2) {
                // Merges only when both calls returned code 200; otherwise the regular first page
                // goes through unchanged. Example: 10 regular posts plus 2 top posts give a list
                // of 12 with the top posts at indexes 0 and 1.
                if (listBaseHttpResult.code == 200 && listBaseHttpResult2.code == 200) {
                    // Inserting at index 0 keeps the top posts in their own order ahead of the
                    // regular ones.
                    listBaseHttpResult.data.list.addAll(0, listBaseHttpResult2.data);
                }
                return listBaseHttpResult;
            }
        }).compose(ScheduleTransformer.schedulersForFlowable())
                .compose(((StudyCommunityFragment) view).bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribeWith(new ProgressHttpSubscriber<BaseListEntity<StudyCommunityEntity>>((IHttpView) view) {
                    @Override
                    protected void handleData(BaseListEntity<StudyCommunityEntity> data) {
                        view.showCommunityList(data.list, data.lastPage);
                        // After the first page the counter becomes 2, so the next loadMore
                        // requests page 2.
                        page++;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        view.showLoadFailed();
                    }
                });
    }

    public void deletePost(String token, int postId) {
        ((EduModel) model).deleteStudyCircleContent(token, postId)
                .compose(ScheduleTransformer.schedulersForFlowable())
                .compose(((StudyCommunityFragment) view).bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribeWith(new NoDataHttpProgressSubscriber<BaseHttpResult>((IHttpView) view) {
                    @Override
                    protected void handleResult(BaseHttpResult data) {
                        // The postId is not passed back, so the view decides which item to remove.
                        view.removeItem();
                    }
                });
    }

    public void praisePost(String token, int postId, boolean isPraise) {
        // true sends UP and false sends DOWN; the same flag is reported back to the view on
        // success.
        CommentModel.LikeOrDown action = isPraise ? CommentModel.LikeOrDown.UP : CommentModel.LikeOrDown.DOWN;
        commentModel.thumbComment(token, CommentModel.CommentType.LEARN_COMMUNITY, action, postId)
                .compose(ScheduleTransformer.schedulersForFlowable())
                .compose(((StudyCommunityFragment) view).bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribeWith(new NoDataHttpProgressSubscriber<BaseHttpResult>((IHttpView) view) {
                    @Override
                    protected void handleResult(BaseHttpResult data) {
                        view.onThumbSuccess(isPraise);
                    }
                });

    }

    /**
     * Separate request for the top posts, zipped into the first page by loadFirstPage.
     */
    public Flowable<BaseHttpResult<List<StudyCommunityEntity>>> requestShareList(String token) {
        return ((EduModel) model).getTopStudyCircles(token);
    }

    @Override
    public void detachView() {
        super.detachView();
        commentModel = null;
    }

    public void loadMore(String token) {
        // Captured now and compared when the response arrives.
        final int requestGeneration = generation;
        ((EduModel) model).getStudyCommunityList(token, page).compose(ScheduleTransformer.schedulersForFlowable())
                .compose(((StudyCommunityFragment) view).bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribeWith(new BaseHttpSubscriber<BaseListEntity<StudyCommunityEntity>>((IHttpView) view) {
                    @Override
                    protected void handleData(BaseListEntity<StudyCommunityEntity> data) {
                        // Example: a load of page 3 starts under generation 1, then the user
                        // refreshes, so generation is 2 and page is 1. The stale page 3 is
                        // dropped, so it is neither appended after the fresh list nor allowed to
                        // advance the counter.
                        if (requestGeneration != generation) {
                            return;
                        }
                        view.appendCommunityList(data.list, data.lastPage);
                        page++;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // page is not advanced on failure, so a retry requests the same page
                        // again.
                        view.onLoadMoreFailed();
                    }
                });
    }
}
