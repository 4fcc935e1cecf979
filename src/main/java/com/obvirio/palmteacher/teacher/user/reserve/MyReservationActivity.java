/*
 * Hosts the reservation list in three tabs, one MyReservationFragment per status filter (-1 for
 * all, then 2 and 3), in a ViewPager linked to a TabLayout. The selected page index is tracked so
 * onActivityResult can route a successful result. The visible fragment gets the real result code
 * and the others get 1005, which lets each tab react to a change made in the detail screen.
 */
package com.obvirio.palmteacher.teacher.user.reserve;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.view.BasePortraitActivity;
import com.obvirio.common.widget.FragmentViewPagerAdapter;
import com.obvirio.palmteacher.teacher.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的预约
 */
@Route(path = "/user/myreservationactivity")
public class MyReservationActivity extends BasePortraitActivity {

  public static final void start() {
    ARouter.getInstance().build("/user/myreservationactivity").navigation();
  }

  private TabLayout tabLayout;
  private ViewPager viewPager;

  /**
   * Maps each status filter to its fragment, keyed by the same value passed to newInstance.
   */
  private android.support.v4.util.ArrayMap<Integer, MyReservationFragment> fragmentMap;

  /**
   * Updated only from onPageSelected, so it stays 0 until the user changes page, which matches the
   * ViewPager's first page.
   */
  private int currentPosition;
  private Fragment currentFragment;
  /**
   * Fragments in tab order; onActivityResult relies on the list index being the ViewPager
   * position.
   */
  private List<Fragment> fragments;

  private void initViewPager() {
    fragments = new ArrayList<>();
    fragmentMap = new android.support.v4.util.ArrayMap<>();
    List<String> titles = new ArrayList<>();

    //全部
    MyReservationFragment fragment = MyReservationFragment.newInstance(-1);
    // The -1 filter is the all tab.
    fragments.add(fragment);
    fragmentMap.put(-1, fragment);
    titles.add(getString(R.string.user_all));

    //进行中 2
    fragment = MyReservationFragment.newInstance(2);
    fragments.add(fragment);
    fragmentMap.put(2, fragment);
    titles.add("进行中");

    //已完成 3
    fragment = MyReservationFragment.newInstance(3);
    fragments.add(fragment);
    fragmentMap.put(3, fragment);
    titles.add("已完成");

    // fragments and titles are added in step, so index i in each list describes the same tab.
    FragmentViewPagerAdapter pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
    viewPager.setAdapter(pagerAdapter);
    // setupWithViewPager builds the tabs from the adapter's page titles.
    tabLayout.setupWithViewPager(viewPager);

    //设置监听器
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override public void onPageSelected(int position) {
        currentPosition = position;
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });
  }

  private void initToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
    TextView title = (TextView) findViewById(R.id.tv_toolbar_title);
    title.setText(R.string.user_my_reservation);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Non-OK results are ignored; the detail screen sets RESULT_OK only when a status changed.
    if (resultCode == RESULT_OK) {
      // The bounds check keeps currentPosition from indexing past the fragment list.
      if (fragments != null && currentPosition < fragments.size()) {
        currentFragment = fragments.get(currentPosition);
        currentFragment.onActivityResult(requestCode, resultCode, data);
      }

      // Every other tab gets code 1005. Example: with position 1 selected, the status 2 fragment
      // receives RESULT_OK and the -1 and 3 fragments receive 1005.
      if (fragments != null) {
        for (int i = 0; i < fragments.size(); i++) {
          Fragment fragment = fragments.get(i);
          if (fragment != currentFragment) {
            //其他页面使用另一个结果码
            fragment.onActivityResult(requestCode, 1005, data);
          }
        }
      }
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_activity_my_reservation);
    initToolbar();
    tabLayout = (TabLayout) findViewById(R.id.tab_my_reservation);
    // Both views must be found before initViewPager, which uses tabLayout and viewPager.
    viewPager = (ViewPager) findViewById(R.id.vp_my_reservation);
    initViewPager();
  }
}
