/*
 * Hosts the education section. A bottom navigation bar with two items drives a ViewPager holding
 * the home tabs fragment and the study-circle fragment, in that order, so a tab's position equals
 * its page index. The activity keeps a reference to the study-circle fragment and forwards to it
 * only the activity results for request codes 10000, 10001 and 10002, which that fragment handles
 * itself. The pager switches pages without animation when a tab is selected.
 */
package com.obvirio.palmteacher.teacher.edu.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.obvirio.common.base.view.BasePortraitActivity;
import com.obvirio.common.utils.StatusBarUtil;
import com.obvirio.common.widget.FragmentViewPagerAdapter;
import com.obvirio.common.widget.bottomnavigation.BottomNavigationBar;
import com.obvirio.common.widget.bottomnavigation.BottomNavigationItem;
import com.obvirio.palmteacher.teacher.edu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 教育板块的主Activity，包含首页和学习圈两个标签页
 */
public class EduHomeActivity extends BasePortraitActivity {
    /**
     * The fragment is kept so onActivityResult can forward results to it; it is null until
     * onCreate has built the pages, and the null check below covers that.
     */
    private StudyCommunityFragment communityFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 学习圈相关的请求结果转发给学习圈页面
        if (requestCode == 10001
                || requestCode == 10000
                || requestCode == 10002) {
            if (communityFragment != null) {
                communityFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarTransparent(this);
        setContentView(R.layout.edu_activity_home);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.vp_edu_home);
        BottomNavigationBar barBottomNavigationBar = (BottomNavigationBar) findViewById(R.id.navigation_edu_home);

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(EduTabsFragment.newInstance());

        communityFragment = StudyCommunityFragment.newInstance();
        fragmentList.add(communityFragment);

        // Items are added in the same order as fragmentList, because the listener below uses the
        // tab position directly as the pager index.
        barBottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.edu_ic_home_black_24dp, "首页"))
                .addItem(new BottomNavigationItem(R.drawable.edu_ic_supervisor_account_black_24dp, "学习圈"))
                .setActiveColor(R.color.colorPrimaryAccent)
                .setInActiveColor(R.color.font_5e5e5e)
                .initialise();
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragmentList, null);
        viewPager.setAdapter(adapter);
        barBottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.SimpleOnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Passing false switches pages without the scroll animation.
                viewPager.setCurrentItem(position,false);
            }
        });
    }

}
