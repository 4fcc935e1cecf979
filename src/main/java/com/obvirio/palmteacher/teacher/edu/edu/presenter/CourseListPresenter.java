/*
 * Pages through the course list. refreshCourses resets to page 1 and shows progress, and
 * loadMoreCourses requests the current page without a progress subscriber. The shared page field
 * moves forward only after a reply is handled, so each list call depends on the ones before it.
 */
package com.obvirio.palmteacher.teacher.edu.edu.presenter;

import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.edu.EduPresenter;
import com.obvirio.palmteacher.teacher.edu.edu.CourseListFragment;
import com.obvirio.palmteacher.teacher.edu.entity.CourseEntity;

/*
 * 功能描述：	课程列表
 */

public class CourseListPresenter extends EduPresenter<CourseListFragment> {

    /**
     * 0 until the first refresh, so loading more before refreshing requests page 0. After a
     * successful refresh it is 2; each successful load-more adds one.
     */
    private int page;

    public void refreshCourses(String userId) {
        page = 1;
        model.getCourseList(userId, page)//获取第一页课程
                .compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<CourseEntity>>>schedulersForFlowable())
                .compose(view.<BaseHttpResult<BaseListEntity<CourseEntity>>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<CourseEntity>>(view) {
                    @Override
                    protected void handleData(BaseListEntity<CourseEntity> listEntity) {
                        // The lastPage flag goes with the list, so the view can stop asking for
                        // more once the server reports the end.
                        view.showCourses(listEntity.list, listEntity.lastPage);
                        page++;// 刷新成功后页数加1，方便加载
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Runs after the shared handling in super.onError; page stays at 1, so a
                        // later load-more still asks for page 1.
                        view.onRefreshError();
                    }
                });
    }

    public void loadMoreCourses(String userId) {
        // No guard against a request already in flight, so calling twice before a reply requests
        // the same page twice.
        model.getCourseList(userId, page)
                .compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<CourseEntity>>>schedulersForFlowable())
                .compose(view.<BaseHttpResult<BaseListEntity<CourseEntity>>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribe(new BaseHttpSubscriber<BaseListEntity<CourseEntity>>(view) {
                    @Override
                    protected void handleData(BaseListEntity<CourseEntity> listEntity) {
                        view.appendCourses(listEntity.list, listEntity.lastPage);
                        // Only successful replies advance page; a failed load-more keeps it, so
                        // the next attempt repeats the same page.
                        page++;
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.onLoadMoreError();
                    }
                });
    }
}
