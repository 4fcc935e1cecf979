/*
 * Hosts the "my live" screen: a toolbar with an apply action, a start-live button, and a notice
 * offering more live time when the paid period ends soon. Below them are four tabs, each holding a
 * LiveListFragment for one status. start opens the screen through ARouter and passes the package
 * end time as "_duration", which onCreate reads back. ApplyLiveActivity is opened with request
 * code 1000, and a successful result is handed to the status-1 tab so that it reloads.
 */
package com.obvirio.palmteacher.teacher.user.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.utils.DateUtils;
import com.obvirio.common.widget.FragmentViewPagerAdapter;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.live.presenter.MyLivePresenter;
import com.obvirio.palmteacher.teacher.user.navigation.PushConfigHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的直播
 */
public class MyLiveActivity extends HttpActivity {
    /**
     * End time of the live package in epoch milliseconds, compared with System.currentTimeMillis.
     * It is -1 when the extra is missing.
     */
    private long duration;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The status-1 fragment, kept so results for request code 1000 can be forwarded to it.
     */
    private LiveListFragment approvalFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This activity, not the fragment, started ApplyLiveActivity, so the fragment receives the
        // result only through this explicit call.
        if (requestCode == 1000
                && resultCode == Activity.RESULT_OK
                && approvalFragment != null) {
            approvalFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_my_live);
        initToolbar();
        // The -1 default fails the duration > 0 test below, which hides the purchase notice.
        duration = getIntent().getLongExtra("_duration", -1);
        tabLayout = (TabLayout) findViewById(R.id.tab_my_live);
        viewPager = (ViewPager) findViewById(R.id.vp_my_live);
        Button btnStartPushLive = (Button) findViewById(R.id.btn_start_push_live);
        TextView tvLivePacketEndDate = (TextView) findViewById(R.id.tv_my_live_packet_end_date);
        LinearLayout layoutLivePacketCharge = (LinearLayout) findViewById(R.id.ll_my_live_packet_charge_tips);
        // Shows the notice when the end is less than seven days away (7*24*3600*1000 = 604,800,000
        // ms), which includes an end time already past. For example, an end three days ahead
        // leaves 259,200,000 ms, below the limit, so the notice shows.
        if (duration > 0 && (duration - System.currentTimeMillis()) < 7*24*3600*1000L) {
            // 直播时长已不足7天，可以购买
            layoutLivePacketCharge.setVisibility(View.VISIBLE);
            layoutLivePacketCharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuyLiveDurationActivity.launch();
                }
            });
            // The end date text is set only when formatting gives a non-empty string; otherwise
            // the layout's default text stays.
            String endDate = DateUtils.formatDate(duration, "yyyy-MM-dd");
            if (!TextUtils.isEmpty(endDate)) {
                tvLivePacketEndDate.setText(getString(R.string.user_live_packet_end_date_format, endDate));
            }
        } else {
            layoutLivePacketCharge.setVisibility(View.GONE);
        }
        btnStartPushLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushConfigHelper.applyConfig(MyLiveActivity.this, null);
            }
        });
        setupTabs();
    }

    private void setupTabs() {
        List<String> titles = createTitles();
        List<Fragment> fragments = createFragments();
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Opens on the third tab, which createFragments fills with the status-2 list.
        viewPager.setCurrentItem(2);
    }

    private List<Fragment> createFragments() {
        List<Fragment> list = new ArrayList<>();
        // The order must match createTitles, because the adapter pairs them by index: statuses 1,
        // 3, 2 and 5 go with the four titles in order.
        approvalFragment = LiveListFragment.newInstance(1);
        list.add(approvalFragment);
        list.add(LiveListFragment.newInstance(3));
        list.add(LiveListFragment.newInstance(2));
        list.add(LiveListFragment.newInstance(5));
        return list;
    }

    private List<String> createTitles() {
        List<String> list = new ArrayList<>();
        list.add("待审核");
        list.add("未通过");
        list.add("未开始");
        list.add("已结束");
        return list;
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvTitle.setText("我的直播");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击进行返回操作
                MyLiveActivity.this.onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.user_apply_live);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Request code 1000 ties the result to onActivityResult, which forwards it to
                // approvalFragment.
                ApplyLiveActivity.launch(MyLiveActivity.this,
                        1000);
                return false;
            }
        });
    }

    public static final void start(long duration) {
        // The route and the "_duration" key must match this activity's route and the extra that
        // onCreate reads.
        ARouter.getInstance().build("/user/myliveactivity").withLong("_duration", duration).navigation();
    }

    @Override
    public IPresenter getPresenter() {
        return buildPresenter();
    }

    public MyLivePresenter buildPresenter() {
        return new MyLivePresenter();
    }

}
