/*
 * Recruitment list of the edu home. It plugs RecruitListPresenter and RecruitAdapter into
 * EduListFragment and maps the base class's refresh and load-more calls to the presenter's
 * recruitment requests. Pages that are delivered come back in through showRecruits and
 * appendRecruits.
 */
package com.obvirio.palmteacher.teacher.edu.edu;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvirio.palmteacher.teacher.edu.adapter.RecruitAdapter;
import com.obvirio.palmteacher.teacher.edu.edu.presenter.RecruitListPresenter;
import com.obvirio.palmteacher.teacher.edu.entity.RecruitEntity;

import java.util.List;

/**
 * The recruitment list of the edu home (newsmodule/recruitlist).
 */
public class RecruitListFragment extends EduListFragment<RecruitEntity, RecruitListPresenter> {

    public static RecruitListFragment newInstance() {
        return new RecruitListFragment();
    }

    @Override
    public RecruitListPresenter createPresenter() {
        return new RecruitListPresenter();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts empty. Rows arrive only through show and append.
        return new RecruitAdapter(null);
    }

    @Override
    protected void refresh(String userId) {
        presenter.refreshRecruits(userId);
    }

    @Override
    protected void loadMore(String userId) {
        // The same userId is used for every page. The presenter decides which page comes next.
        presenter.loadMoreRecruits(userId);
    }

    @Override
    protected void open(RecruitEntity item) {
        // Opens the detail by the item's id only. Unlike the course list, no activity or request
        // code is passed here.
        RecruitDetailActivity.start(item.id);
    }

    public void showRecruits(List<RecruitEntity> items, boolean lastPage) {
        show(items, lastPage);
    }

    /**
     * Adds a later page. lastPage true ends load more for good.
     */
    public void appendRecruits(List<RecruitEntity> items, boolean lastPage) {
        append(items, lastPage);
    }
}
