/*
 * Builds the two-page user home screen: a bottom navigation bar over a pager holding the message
 * page and the personal centre page. onCreate makes the status bar transparent, sets the layout,
 * then builds both pages, the bar items and the link from tab selection to the pager.
 */
package com.obvirio.palmteacher.teacher.user.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.obvirio.common.base.view.BasePortraitActivity;
import com.obvirio.common.utils.StatusBarUtil;
import com.obvirio.common.widget.FragmentViewPagerAdapter;
import com.obvirio.common.widget.bottomnavigation.BottomNavigationBar;
import com.obvirio.common.widget.bottomnavigation.BottomNavigationItem;
import com.obvirio.palmteacher.teacher.user.R;

import java.util.ArrayList;
import java.util.List;

public class UserHomeActivity extends BasePortraitActivity{
    private BottomNavigationBar bottomNavigationBar;

    private ViewPager viewPager;

    private List<Fragment> fragments;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBarTransparent(this);

        setContentView(R.layout.user_activity_home);

        viewPager = (ViewPager) findViewById(R.id.vp_user_home);
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.navigation_user_home);
        initViewPager();
    }

    private void initViewPager() {
        // Page order must match the bar items below, because a tab's position is used directly as
        // the pager index.
        fragments = new ArrayList<>();
        fragments.add(MessageIndexFragment.newInstance());
        fragments.add(PersonalCenterFragment.newInstance());

        bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.user_ic_message_black_24dp, "消息"))
                .addItem(new BottomNavigationItem(R.drawable.user_ic_person_black_24dp, "我的"))
                .setActiveColor(R.color.colorPrimaryAccent)
                .setInActiveColor(R.color.font_5e5e5e)
                .initialise();

        // Titles are null because the bottom bar, not a tab strip, labels the pages.
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments, null);
        viewPager.setAdapter(adapter);

        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.SimpleOnTabSelectedListener(){
            @Override
            public void onTabSelected(int position) {
                // false switches pages without the scroll animation, e.g. tapping the second tab
                // jumps straight to position 1.
                viewPager.setCurrentItem(position, false);
            }
        });


    }
}
