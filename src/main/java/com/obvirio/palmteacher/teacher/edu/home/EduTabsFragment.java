/*
 * Shows the home page as four swipeable tabs (courses, activities, contests and recruitment),
 * whose pages are held by the child fragment manager. The root view is cached across onCreateView
 * calls, and firstCreated records whether the latest call inflated it. As a result, onViewCreated
 * looks up the views and builds the tabs only once per inflated view. The fragment also routes
 * activity results by request code to the activity, contest or course list it created.
 */
package com.obvirio.palmteacher.teacher.edu.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvirio.common.base.view.BaseFragment;
import com.obvirio.common.widget.FragmentViewPagerAdapter;
import com.obvirio.palmteacher.teacher.edu.R;
import com.obvirio.palmteacher.teacher.edu.edu.ActListFragment;
import com.obvirio.palmteacher.teacher.edu.edu.CourseListFragment;
import com.obvirio.palmteacher.teacher.edu.edu.ContestListFragment;
import com.obvirio.palmteacher.teacher.edu.edu.RecruitListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页，包含课程、活动、赛事、招聘四个标签页
 */
public class EduTabsFragment extends BaseFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * The root view is kept across onCreateView calls, so a second call returns the same view and
     * the tabs are not rebuilt.
     */
    private View rootView;
    private CourseListFragment courseFragment;
    private ActListFragment activityFragment;
    private ContestListFragment contestFragment;
    private List<Fragment> fragments;
    /**
     * This is true only when the latest onCreateView inflated rootView, and onViewCreated reads
     * it.
     */
    private boolean firstCreated;

    public EduTabsFragment() {

    }

    public static EduTabsFragment newInstance() {

        return new EduTabsFragment();
    }

    private void initToolbar(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.tool_bar_msg_index);
    }

    /**
     * Child fragments from any previous call are removed in one transaction before new ones are
     * made. Without this, the child fragment manager could keep the old fragments alongside the
     * new ones.
     */
    private void setupTabs() {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null) {
            // 先移除之前添加过的子fragment
            List<Fragment> list = fragments;
            if (list != null && !list.isEmpty()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                for (int i = 0; i < list.size(); i++) {
                    transaction.remove(list.get(i));
                }
                transaction.commit();
            }
        }

        // Fragments and titles are added in pairs, so index i of each list describes the same tab.
        // The recruitment list is the only tab with no field kept, so it never receives forwarded
        // results.
        fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        courseFragment = CourseListFragment.newInstance();
        fragments.add(courseFragment);
        titles.add("课程");
        activityFragment = ActListFragment.newInstance();
        fragments.add(activityFragment);
        titles.add("活动");
        contestFragment = ContestListFragment.newInstance();
        fragments.add(contestFragment);
        titles.add("赛事");
        fragments.add(RecruitListFragment.newInstance());
        titles.add("招聘");

        // The adapter uses the child fragment manager, so the pages belong to this fragment rather
        // than to the activity.
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(fragmentManager, fragments, titles);
        viewPager.setAdapter(adapter);
        // Tab labels come from the pager adapter, which was given the titles list.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将结果转发给对应的子fragment
        if (requestCode == 1000) {
            if (activityFragment != null) {
                activityFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 1001) {
            if (contestFragment != null) {
                contestFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 1002) {
            if (courseFragment != null) {
                courseFragment.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is evaluated before rootView is assigned, so it is true only when this call is
        // about to inflate.
        firstCreated = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.edu_home_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Later view creations skip this block, because the cached view already has its pager and
        // tabs set up.
        if (firstCreated) {
            initToolbar(view);
            tabLayout = (TabLayout) view.findViewById(R.id.tab_home_index);
            viewPager = (ViewPager) view.findViewById(R.id.vp_home_index);
            setupTabs();
        }
    }
}
