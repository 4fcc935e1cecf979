/*
 * Hosts a three-tab message screen: a toolbar with an add-friend action above a tab strip bound to
 * a pager of nested list fragments. The inflated root view is kept across view recreation, and a
 * flag makes onViewCreated set up the toolbar, tabs and pager only for a freshly inflated view.
 * initToolbar must run before initViewPager, because the page listener toggles the menu item that
 * initToolbar looks up. A user-search result with request code 10001 is passed on to the second
 * tab's fragment.
 */
package com.obvirio.palmteacher.teacher.user.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.obvirio.common.base.view.BaseFragment;
import com.obvirio.common.modulecall.teacher.TeacherEduModule;
import com.obvirio.common.widget.FragmentViewPagerAdapter;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.social.FollowMeListFragment;
import com.obvirio.palmteacher.teacher.user.social.FriendListFragment;
import com.obvirio.palmteacher.teacher.user.social.MessageFragment;

import java.util.ArrayList;
import java.util.List;

public class MessageIndexFragment extends BaseFragment {
    /**
     * Cached layout; once set, onCreateView returns it again, so child views and pager state
     * survive when the fragment's view is recreated.
     */
    private View rootView;
    /**
     * True only for the onCreateView call that actually inflated rootView, so a reused view is not
     * initialised twice.
     */
    private boolean newView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Add-friend toolbar item, visible only while the second page is selected.
     */
    private MenuItem addFriendItem;

    private List<Fragment> fragments;


    public static MessageIndexFragment newInstance() {
        return new MessageIndexFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        newView = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_fragment_message_index, container, false);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (newView) {
            initToolbar(view);
            tabLayout = (TabLayout) view.findViewById(R.id.tab_message_index);
            viewPager = (ViewPager) view.findViewById(R.id.vp_message_index);
            initViewPager();
        }
    }

    private void initToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.tool_bar_msg_index);
        toolbar.inflateMenu(R.menu.user_add_friend);
        addFriendItem = toolbar.getMenu().getItem(0);
        // Starts hidden because ViewPager does not call onPageSelected for the initial page 0.
        addFriendItem.setVisible(false);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.add_friend) {
                    // Request code 10001 is the one onActivityResult matches before forwarding the
                    // result to the following list.
                    TeacherEduModule.showUserSearch(getActivity(), 10001);
                }
                return false;
            }
        });
    }

    private void initViewPager() {
        List<Fragment> oldFragment = fragments;
        FragmentManager fragmentManager = getChildFragmentManager();
        // Pages from an earlier setup are removed from the child manager in one transaction before
        // new instances are built, so they do not stay attached beside the new ones.
        if (oldFragment != null && !oldFragment.isEmpty()) {
            //remove past fragment
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < oldFragment.size(); i++) {
                transaction.remove(oldFragment.get(i));
            }
            transaction.commit();
        }

        fragments = new ArrayList<>();
        final List<String> titles = new ArrayList<>();
        fragments.add(MessageFragment.newInstance());
        titles.add("全部消息");
        myFollowingFragment = FriendListFragment.newInstance();
        fragments.add(myFollowingFragment);
        titles.add("我关注的人");
        fragments.add(FollowMeListFragment.newInstance());
        titles.add("关注我的人");
        // Titles are index-aligned with fragments; setupWithViewPager then builds the tabs from
        // this adapter.
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(fragmentManager, fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 1 is the second page added above; swiping from 0 to 1 shows the
                // add-friend item, and moving on to 2 hides it again.
                if (position == 1) {
                    addFriendItem.setVisible(true);
                }else{
                    addFriendItem.setVisible(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Kept apart from the list so onActivityResult can reach the following list directly; null
     * until initViewPager runs.
     */
    private FriendListFragment myFollowingFragment;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers a result arriving before the pager was built.
        if (requestCode == 10001) {
            if (myFollowingFragment != null){
                myFollowingFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
