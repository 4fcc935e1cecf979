/*
 * Builds the teacher home screen: a ViewPager of module-supplied fragments, paired with a bottom
 * navigation bar that has one tab per fragment a module returns. On create it first sends the user
 * to institution selection when none has been submitted, and builds tabs only after that returns
 * RESULT_OK; otherwise it builds them at once, starting at the page from the "_page_index" extra.
 * Later intents either rebuild the tabs or only switch tab. Activity results are forwarded to
 * selected tab fragments by request code, and the fragment fields keep the current tabs so both
 * showTabs and onActivityResult can reach them.
 */
package com.obvirio.palmteacher.teacher.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.modulecall.UserModule;
import com.obvirio.common.modulecall.teacher.TeacherEduModule;
import com.obvirio.common.modulecall.teacher.TeacherUserModule;
import com.obvirio.common.utils.StatusBarUtil;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.common.widget.FragmentViewPagerAdapter;
import com.obvirio.common.widget.bottomnavigation.BottomNavigationBar;
import com.obvirio.common.widget.bottomnavigation.BottomNavigationItem;
import com.obvirio.palmteacher.teacher.main.R;
import com.obvirio.palmteacher.teacher.main.presenter.MainPresenter;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends HttpActivity {

    /**
     * Request code for institution selection; its result decides whether the tabs are built.
     */
    public static final int REQUEST_CODE_INST = 1004;

    private ViewPager viewPager;
    private BottomNavigationBar bottomNavigation;
    /**
     * Fragments currently shown as tabs, in tab order; showTabs replaces the whole list on each
     * call.
     */
    private List<Fragment> fragments;

    /**
     * Kept so onActivityResult can forward results; each is null when its module supplies no
     * fragment.
     */
    private Fragment educationFragment;
    private Fragment messageFragment;
    private Fragment communityFragment;
    private Fragment personalFragment;

    /**
     * Rebuilds the tabs from scratch. It clears the bar, removes the old fragments, then asks each
     * module for its fragment and adds a tab only for non-null ones, so positions shift when a
     * module is absent. For example, with no message fragment the community tab is at position 1.
     * page picks the starting tab.
     */
    private void showTabs(int page) {
        if (bottomNavigation.getChildCount() > 0) {
            bottomNavigation.clearAll();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The previous fragments are removed and committed at once with commitNow, so they are
        // gone before the new list and adapter are set.
        if (fragments != null && !fragments.isEmpty()) {
            FragmentTransaction mTransaction = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                mTransaction.remove(fragments.get(i));
            }
            mTransaction.commitNow();

        }

        fragments = new ArrayList<>();

        educationFragment = TeacherEduModule.getHomeFragment();
        if (educationFragment != null) {
            fragments.add(educationFragment);
            bottomNavigation.addItem(new BottomNavigationItem(R.drawable.main_ic_home_selected, getString(R.string.main_home))
                    .setInactiveIconResource(R.drawable.main_ic_home_normal));
        }

        messageFragment = TeacherUserModule.getMessageFragment();
        if (messageFragment != null) {
            fragments.add(messageFragment);
            bottomNavigation.addItem(new BottomNavigationItem(R.drawable.main_ic_message_selected, getString(R.string.main_message))
                    .setInactiveIconResource(R.drawable.main_ic_message_normal));
        }

        communityFragment = TeacherEduModule.getStudyCommunityFragment();
        if (communityFragment != null) {
            fragments.add(communityFragment);
            bottomNavigation.addItem(new BottomNavigationItem(R.drawable.main_ic_community_selected, getString(R.string.main_study_community))
                    .setInactiveIconResource(R.drawable.main_ic_community_normal));
        }

        personalFragment = TeacherUserModule.getTeacherPersonFragment();
        if (personalFragment != null) {
            fragments.add(personalFragment);
            bottomNavigation.addItem(new BottomNavigationItem(R.drawable.main_ic_personal_selected, getString(R.string.main_mine))
                    .setInactiveIconResource(R.drawable.main_ic_personal_normal));
        }

        // The adapter is built on the new list; the tab listener then switches pages without
        // animation.
        FragmentViewPagerAdapter homePageAdapter = new FragmentViewPagerAdapter(fragmentManager, fragments, null);
        viewPager.setAdapter(homePageAdapter);

        bottomNavigation.setTabSelectedListener(new BottomNavigationBar.SimpleOnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                viewPager.setCurrentItem(position, false);
            }
        });

        // A page at or past the tab count skips both the pager selection and initialise(); for
        // example, page 3 with only three tabs changes nothing here.
        if (bottomNavigation.getBottomNavigationItemCount() > page) {
            if (page != 0) {
                viewPager.setCurrentItem(page);
            }

            bottomNavigation.setFirstSelectedPosition(page).setActiveColor(R.color.colorPrimaryAccent).setInActiveColor(R.color.font_5e5e5e).initialise();
        }

    }

    /**
     * Opens this activity through its ARouter path, so callers need no reference to the class.
     */
    public static final void openMainActivity() {
        ARouter.getInstance().build("/main/mainactivity").navigation();
    }

    private void initPage() {
        // The starting tab comes from the "_page_index" extra, defaulting to 0.
        int currentIndex = getIntent().getIntExtra("_page_index", 0);
        showTabs(currentIndex);
    }

    @Override
    public IPresenter getPresenter() {
        return createPresenter();
    }

    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of institution selection: RESULT_OK builds the tabs, while any other result
        // returns without building them. This code is never forwarded to fragments.
        if (requestCode == REQUEST_CODE_INST) {
            if (resultCode == Activity.RESULT_OK) {
                initPage();
            }
            return;
        }

        // Every other result goes to the education fragment; the codes below choose which other
        // fragments also receive it.
        if (educationFragment != null) {
            educationFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 10001) {
            if (communityFragment != null) {
                communityFragment.onActivityResult(requestCode, resultCode, data);
            }

            if (messageFragment != null) {
                messageFragment.onActivityResult(requestCode, resultCode, data);
            }

        } else if (requestCode == 10000 || requestCode == 10002) {
            if (communityFragment != null) {
                communityFragment.onActivityResult(requestCode, resultCode, data);
            }

        } else if (requestCode == 10003) {
            if (personalFragment != null) {
                personalFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarTransparent(this);
        setContentView(R.layout.activity_main);
        viewPager = (ViewPager) findViewById(R.id.vp_main);
        bottomNavigation = (BottomNavigationBar) findViewById(R.id.navigation_main);
        // Without a submitted institution, the tabs wait until selection returns through
        // onActivityResult with REQUEST_CODE_INST.
        if (!UserStorage.hasSubmitInst()) {
            UserModule.openSelectInst(this, REQUEST_CODE_INST, false);
        } else {
            initPage();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int index = intent.getIntExtra("_page_index", 0);
        // _is_layout defaults to true, so an intent without it rebuilds the tabs at _page_index.
        // With false, only the existing tab is selected, and an index past the last tab is
        // ignored.
        boolean isLayout = intent.getBooleanExtra("_is_layout", true);

        if (isLayout || bottomNavigation == null) {
            showTabs(index);
        } else {
            if (index < bottomNavigation.getBottomNavigationItemCount()) {
                bottomNavigation.selectTab(index, true);
            }
        }
    }

}
