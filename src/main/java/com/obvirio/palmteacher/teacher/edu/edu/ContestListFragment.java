/*
 * Fills EduListFragment with match data. It supplies MatchListPresenter and ContestAdapter, passes
 * refresh and load-more to the presenter's match calls with the user id, and hands each page back
 * through show and append together with the last-page flag. Tapping an item opens
 * ActOrContestDetailActivity with the item's id.
 */
package com.obvirio.palmteacher.teacher.edu.edu;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvirio.palmteacher.teacher.edu.adapter.ContestAdapter;
import com.obvirio.palmteacher.teacher.edu.edu.presenter.MatchListPresenter;
import com.obvirio.palmteacher.teacher.edu.entity.ActAndContestEntity;

import java.util.List;

/**
 * The contest list of the edu home (activitymodule/teacherList, type match).
 */
public class ContestListFragment extends EduListFragment<ActAndContestEntity, MatchListPresenter> {

    public static ContestListFragment newInstance() {
        return new ContestListFragment();
    }

    @Override
    public MatchListPresenter createPresenter() {
        return new MatchListPresenter();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with null data; rows arrive later through show.
        return new ContestAdapter(null);
    }

    @Override
    protected void refresh(String userId) {
        presenter.refreshMatches(userId);
    }

    @Override
    protected void loadMore(String userId) {
        presenter.loadMoreMatches(userId);
    }

    @Override
    protected void open(ActAndContestEntity item) {
        // The values 2 and 1001 here differ from the 1 and 1000 that ActListFragment passes to the
        // same launch.
        ActOrContestDetailActivity.launch(item.id, 2, getActivity(), 1001);
    }

    public void showMatches(List<ActAndContestEntity> items, boolean lastPage) {
        show(items, lastPage);
    }

    public void appendMatches(List<ActAndContestEntity> items, boolean lastPage) {
        append(items, lastPage);
    }
}
