/*
 * Loads a paged list of study-community posts for a fragment view and sends thumb-up or thumb-down
 * votes on them. The first-page load resets the shared page counter and merges the top-post
 * response into page one before the view shows it. Later loads reuse that counter, which each
 * successful load advances, so every request asks for the page after the last one shown. Every
 * request is scheduled through RxSchedulers.ioMain and bound to the view's DESTROY_VIEW event.
 */
package com.obvirio.palmteacher.teacher.edu.home.community;

import com.obvirio.comment.CommentModel;
import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.CommonSubscriber;
import com.obvirio.common.net.ProgressSubscriber;
import com.obvirio.common.net.ResponseSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.palmteacher.teacher.edu.EduBaseActivity;
import com.obvirio.palmteacher.teacher.edu.entity.StudyCommunityEntity;
import com.obvirio.palmteacher.teacher.edu.home.StudyCommunityFragment;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;

import java.util.List;

public class CommunityPresenter extends EduBaseActivity<StudyCommunityFragment> {

    /**
     * Page number of the next request, for example 2 after the first page loads. It advances only
     * in success callbacks, so a failed load requests the same page again.
     */
    private int pageIndex = 1;
    private CommentModel commentModel = new CommentModel();

    public void loadFirstPage(String token) {
        // The reset makes a refresh start again from page one, whatever page count earlier loads
        // reached.
        pageIndex = 1;
        repository.getStudyCommunityList(token, pageIndex)
                .a(fetchStudyCommunity(token), new BiFunction<BaseHttpResult<BaseListEntity<StudyCommunityEntity>>, BaseHttpResult<List<StudyCommunityEntity>>, BaseHttpResult<BaseListEntity<StudyCommunityEntity>>>() {
                    @Override
                    public BaseHttpResult<BaseListEntity<StudyCommunityEntity>> apply(BaseHttpResult<BaseListEntity<StudyCommunityEntity>> communityResult,
                            BaseHttpResult<List<StudyCommunityEntity>> topResult) {
                        // Put the top posts in front of the first page
                        if (communityResult.code == 200 && topResult.code == 200) {
                            communityResult.data.list.addAll(0, topResult.data);
                        }
                        return communityResult;
                    }
                })
                .a(RxSchedulers.ioMain())
                .a(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .a(new ProgressSubscriber<BaseListEntity<StudyCommunityEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<StudyCommunityEntity> data) {
                        CommunityPresenter.this.view.showData(data.list, data.lastPage);
                        pageIndex++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The superclass handling runs before the view switches to its failed
                        // state. pageIndex stays unchanged.
                        super.onError(e);
                        CommunityPresenter.this.view.showLoadFailed();
                    }
                });
    }

    /**
     * Supplies the top-post stream that loadFirstPage merges into the first page.
     */
    public Flowable<BaseHttpResult<List<StudyCommunityEntity>>> fetchStudyCommunity(String token) {
        return repository.getTopStudyCommunities(token);
    }

    public void loadNextPage(String token) {
        // No reset here: the current pageIndex is used as it stands, so this relies on earlier
        // successful loads having advanced it.
        repository.getStudyCommunityList(token, pageIndex)
                .a(RxSchedulers.ioMain())
                .a(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .a(new ResponseSubscriber<BaseListEntity<StudyCommunityEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<StudyCommunityEntity> data) {
                        CommunityPresenter.this.view.appendData(data.list, data.lastPage);
                        pageIndex++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        CommunityPresenter.this.view.onLoadMoreFailed();
                    }
                });
    }

    public void likeOrDownComment(String token, int commentId, final boolean up){
        CommentModel.LikeOrDown likeOrDown = up ? CommentModel.LikeOrDown.UP : CommentModel.LikeOrDown.DOWN;

        commentModel
                .likeOrDown(token, CommentModel.CommentType.LEARN_COMMUNITY, likeOrDown, commentId)
                .a(RxSchedulers.ioMain())
                .a(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .a(new CommonSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult data) {
                        // The final up flag lets the callback report which vote was sent.
                        CommunityPresenter.this.view.onThumbResult(up);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // likeOrDownComment uses commentModel, so it is only usable before this point.
        commentModel = null;
    }
}
