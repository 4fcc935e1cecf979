/*
 * Fills EduListFragment with activity data. It supplies ActivityListPresenter and ActivityAdapter,
 * passes refresh and load-more to the presenter's activity calls with the user id, and hands the
 * presenter's pages back through show and append together with the last-page flag. Tapping an item
 * opens ActOrContestDetailActivity with the item's id.
 */
package com.obvirio.palmteacher.teacher.edu.edu;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvirio.palmteacher.teacher.edu.adapter.ActivityAdapter;
import com.obvirio.palmteacher.teacher.edu.edu.presenter.ActivityListPresenter;
import com.obvirio.palmteacher.teacher.edu.entity.ActAndContestEntity;

import java.util.List;

/**
 * The activity list of the edu home (activitymodule/teacherList, type activity).
 */
public class ActListFragment extends EduListFragment<ActAndContestEntity, ActivityListPresenter> {

    public static ActListFragment newInstance() {
        return new ActListFragment();
    }

    @Override
    public ActivityListPresenter createPresenter() {
        return new ActivityListPresenter();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with null data; rows arrive later through show.
        return new ActivityAdapter(null);
    }

    @Override
    protected void refresh(String userId) {
        presenter.refreshActivities(userId);
    }

    @Override
    protected void loadMore(String userId) {
        presenter.loadMoreActivities(userId);
    }

    @Override
    protected void open(ActAndContestEntity item) {
        // The values 1 and 1000 here differ from the 2 and 1001 that ContestListFragment passes to
        // the same launch.
        ActOrContestDetailActivity.launch(item.id, 1, getActivity(), 1000);
    }

    public void showActivities(List<ActAndContestEntity> items, boolean lastPage) {
        show(items, lastPage);
    }

    public void appendActivities(List<ActAndContestEntity> items, boolean lastPage) {
        append(items, lastPage);
    }
}
