/*
 * Shows a tabbed page of four list fragments: course, activity, contest and recruitment, in that
 * order. The root view is inflated once and reused, so onViewCreated wires the TabLayout and
 * ViewPager and builds the pages only on the first call. initViewPager drops any earlier child
 * fragments, then creates the four pages and their titles and gives both lists to one adapter on
 * the child fragment manager. onActivityResult forwards results to the course, activity or contest
 * fragment according to the request code.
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
import com.obvirio.palmteacher.teacher.edu.edu.ContestListFragment;
import com.obvirio.palmteacher.teacher.edu.edu.CourseListFragment;
import com.obvirio.palmteacher.teacher.edu.edu.RecruitListFragment;

import java.util.ArrayList;
import java.util.List;

public class EduTabFragment extends BaseFragment {
    private View rootView;
    /**
     * True only on the onCreateView call that inflated rootView; onViewCreated reads it so a
     * reused view is not set up twice.
     */
    private boolean firstCreate;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Child pages in tab order; initViewPager replaces this list and first uses the old one to
     * remove those fragments.
     */
    private List<Fragment> fragments;
    /**
     * 课程
     */
    private CourseListFragment courseFragment;
    /**
     * 活动
     */
    private ActListFragment activityFragment;
    /**
     * 赛事
     */
    private ContestListFragment contestFragment;

    public static EduTabFragment newInstance() {
        return new EduTabFragment();
    }

    private void initToolbar(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.tool_bar_msg_index);
    }

    private void initViewPager() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Earlier pages, if any, are removed from the child manager in one committed transaction
        // before new instances are made.
        if (fragmentManager != null && fragments != null && !fragments.isEmpty()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                fragmentTransaction.remove(fragments.get(i));
            }
            fragmentTransaction.commit();
        }
        fragments = new ArrayList<>();
        // Titles are added in the same order as the pages because the adapter pairs the two lists
        // by index, e.g. position 1 is the activity fragment titled 活动.
        List<String> titles = new ArrayList<>();
        //课程
        courseFragment = CourseListFragment.newInstance();
        fragments.add(courseFragment);
        titles.add("课程");
        //活动
        activityFragment = ActListFragment.newInstance();
        fragments.add(activityFragment);
        titles.add("活动");
        //赛事
        contestFragment = ContestListFragment.newInstance();
        fragments.add(contestFragment);
        titles.add("赛事");
        //招聘
        fragments.add(RecruitListFragment.newInstance());
        titles.add("招聘");

        FragmentViewPagerAdapter pagerAdapter = new FragmentViewPagerAdapter(fragmentManager, fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 goes to the activity list, 1001 to the contest list and 1002 to the
        // course list; any other code only reaches super. The null checks cover a result that
        // arrives before initViewPager has run.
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
        // Checked before inflating, so on later calls the cached rootView is returned and
        // firstCreate becomes false.
        firstCreate = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.edu_home_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (firstCreate) {
            initToolbar(view);
            tabLayout = (TabLayout) view.findViewById(R.id.tab_home_index);
            viewPager = (ViewPager) view.findViewById(R.id.vp_home_index);
            initViewPager();
        }
    }
}
