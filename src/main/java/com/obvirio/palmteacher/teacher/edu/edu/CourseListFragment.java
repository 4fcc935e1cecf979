/*
 * Course list of the edu home. It plugs CourseListPresenter and CourseAdapter into EduListFragment
 * and maps the base class's refresh and load-more calls to the presenter's course requests. Pages
 * that are delivered come back in through showCourses and appendCourses.
 */
package com.obvirio.palmteacher.teacher.edu.edu;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvirio.palmteacher.teacher.edu.adapter.CourseAdapter;
import com.obvirio.palmteacher.teacher.edu.edu.presenter.CourseListPresenter;
import com.obvirio.palmteacher.teacher.edu.entity.CourseEntity;

import java.util.List;

/**
 * The course list of the edu home (coursemodule/courseList).
 */
public class CourseListFragment extends EduListFragment<CourseEntity, CourseListPresenter> {

    public static CourseListFragment newInstance() {
        return new CourseListFragment();
    }

    @Override
    public CourseListPresenter createPresenter() {
        return new CourseListPresenter();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with no rows. Rows arrive later through show and append.
        return new CourseAdapter(null);
    }

    @Override
    protected void refresh(String userId) {
        presenter.refreshCourses(userId);
    }

    @Override
    protected void loadMore(String userId) {
        // userId comes from the base class's getUserId. The same value is passed for refresh and
        // for every later page.
        presenter.loadMoreCourses(userId);
    }

    @Override
    protected void open(CourseEntity item) {
        // Opens the course detail with the host activity and request code 1002. The list reloads
        // only if a RESULT_OK reaches this fragment's onActivityResult.
        CourseDetailActivity.start(item.id, getActivity(), 1002);
    }

    /**
     * Replaces all rows with a first page. lastPage true turns load more off.
     */
    public void showCourses(List<CourseEntity> items, boolean lastPage) {
        show(items, lastPage);
    }

    public void appendCourses(List<CourseEntity> items, boolean lastPage) {
        append(items, lastPage);
    }
}
