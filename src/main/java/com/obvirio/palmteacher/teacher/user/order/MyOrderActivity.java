/*
 * Shows one list of orders for a single order type passed in through the router extra
 * "_order_type". onCreate reads the type first and stops before building the toolbar or the pager
 * when it is missing. Otherwise it titles the toolbar by type and puts one OrderListFragment for
 * that type into a ViewPager with its tab bar hidden. The pager listener records the selected
 * position, which onActivityResult uses to forward results to the fragment on that page.
 */
package com.obvirio.palmteacher.teacher.user.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.widget.FragmentViewPagerAdapter;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.order.presenter.MyOrderPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 我的订单界面
 */
public class MyOrderActivity extends HttpActivity {

    // Opens this screen through the router, passing the order type
    public static final void launch(int orderType){
        // The "_order_type" key must match the key onCreate reads back.
        com.alibaba.android.arouter.launcher.ARouter.getInstance()
               .build("/user/myorderactivity")
               .withInt("_order_type", orderType)
               .navigation();
    }

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private android.support.v4.util.ArrayMap<Integer, String> titles;

    private Fragment currentFragment;
    private List<Fragment> fragments;
    /**
     * Maps each order type to its fragment; only the single type given at launch is added.
     */
    private android.support.v4.util.ArrayMap<Integer, OrderListFragment> fragmentsByType;
    private int orderType;
    /**
     * Index of the selected page; it starts at 0, which is the only page setupViewPager creates.
     */
    private int currentPage;

    private android.support.v4.util.ArrayMap<Integer, String> buildTitles() {
        android.support.v4.util.ArrayMap<Integer, String> titles = new android.support.v4.util.ArrayMap<>();
        titles.put(1, "mypay");
        titles.put(2, "enrol");
        titles.put(3, "appoint");
        titles.put(4, "video");

        return titles;
    }

    private void setupViewPager() {
        // Hidden, since the pager below holds a single fragment and there are no tabs to switch.
        tabLayout.setVisibility(View.GONE);

        fragments = new ArrayList<>();
        fragmentsByType = new android.support.v4.util.ArrayMap<>();
        OrderListFragment fragment = OrderListFragment.newInstance(orderType);
        fragments.add(fragment);
        fragmentsByType.put(orderType, fragment);

        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments, null);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView title = (TextView) findViewById(R.id.tv_toolbar_title);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The generic title stays when orderType is not 1 to 4; for example type 3 gives the
        // reserve-order title.
        String titleText = getString(R.string.user_my_order);
        switch (orderType){
            case 1:
                titleText = getString(R.string.user_paid_order);
                break;
            case 2:
                titleText = getString(R.string.user_enroll_order);
                break;
            case 3:
                titleText = getString(R.string.user_reserve_order);
                break;
            case 4:
                titleText = getString(R.string.user_video_order);
                break;
        }

        title.setText(titleText);
    }

    @Override
    public IPresenter getPresenter() {
        return createPresenter();
    }

    /**
     * getPresenter builds a new presenter each time it goes through this method.
     */
    public MyOrderPresenter createPresenter() {
        return new MyOrderPresenter();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_my_order);
        // -1 marks a missing extra; on that path the views and the pager are never set up, so
        // fragments stays null.
        orderType = getIntent().getIntExtra("_order_type", -1);
        if (orderType == -1) {
            TipsUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }
        setupToolbar();
        tabLayout = (TabLayout) findViewById(R.id.tab_my_order);
        viewPager = (ViewPager) findViewById(R.id.vp_my_order);
        titles = buildTitles();
        setupViewPager();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Covers results that arrive when setup was skipped in onCreate or when the index is out
        // of range.
        if (fragments == null || currentPage >= fragments.size() ) return;

        // Forwards the result to the fragment on the selected page so it can react to it.
        currentFragment = fragments.get(currentPage);
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }
}
