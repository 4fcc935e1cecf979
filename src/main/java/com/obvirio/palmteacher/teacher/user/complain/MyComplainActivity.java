/*
 * Hosts the teacher's complaint lists as three tabs. Each tab is a ComplainFragment created with
 * its own argument, paired by position with a title, and a TabLayout linked to the ViewPager
 * switches between them.
 */
package com.obvirio.palmteacher.teacher.user.complain;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.view.BasePortraitActivity;
import com.obvirio.common.widget.FragmentViewPagerAdapter;
import com.obvirio.palmteacher.teacher.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的投诉
 */
public class MyComplainActivity extends BasePortraitActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Opens this screen through its ARouter path; it takes no extras.
     */
    public static final void launch() {
        ARouter.getInstance().build("/user/mycomplainactivity").navigation();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView toolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        toolbarTitle.setText(R.string.user_my_complain);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The two lists are paired by index, so fragment 0 goes with title 0 and so on; adding or
     * moving a tab means changing both lists in the same order. The values 1, 2 and 3 are only the
     * arguments given to ComplainFragment.newInstance.
     */
    private void initViewPager() {

        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();

        //待处理
        fragmentList.add(ComplainFragment.newInstance(1));
        titleList.add("待处理");

        //处理中
        fragmentList.add(ComplainFragment.newInstance(2));
        titleList.add("处理中");

        //已完成
        fragmentList.add(ComplainFragment.newInstance(3));
        titleList.add("已完成");

        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
                fragmentList, titleList);
        viewPager.setAdapter(adapter);
        // Links the tab strip to the pager so tabs and pages stay in sync in both directions.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_my_complain);
        initToolbar();

        // Both views must be found before initViewPager, which uses them directly.
        tabLayout = (TabLayout) findViewById(R.id.tab_my_complain);
        viewPager = (ViewPager) findViewById(R.id.vp_my_complain);
        initViewPager();
    }
}
