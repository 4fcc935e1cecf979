/*
 * Shows a paged list of friend entries for the logged-in account, with pull-to-refresh, load-more
 * and a tappable retry message, and reloads it when the stored account changes.
 * FriendPagePresenter is asked for the first page through refreshFriends and for later pages
 * through loadMoreFriends. It answers through showFriends, appendFriends, setCommunityEnabled and
 * showLoadMoreResult. Views are found in onViewCreated, and the adapter and refresh listener are
 * set up in onActivityCreated, each only once per cached root view. onResume then decides whether
 * to load, using the adapter built earlier.
 */
package com.obvirio.palmteacher.teacher.user.social;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpFragment;
import com.obvirio.common.modulecall.teacher.TeacherEduModule;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.adapter.FriendAdapter;
import com.obvirio.palmteacher.teacher.user.entity.FriendEntity;
import com.obvirio.palmteacher.teacher.user.social.presenter.FriendPagePresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FollowMeListFragment extends HttpFragment
{
    private View rootView;
    private boolean firstCreate;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyDesc;
    /**
     * A fragment-owned list that showFriends refills in place and hands to the adapter; it is
     * created on the first call.
     */
    private List<FriendEntity> friends;
    private FriendAdapter adapter;
    /**
     * The account seen at the last onResume, or "" when logged out. An unchanged account skips the
     * reload.
     */
    private String lastUserId;

    public static FollowMeListFragment newInstance()
    {
        return new FollowMeListFragment();
    }

    private void initRecyclerView()
    {
        // Starts empty; showFriends fills it.
        adapter = new FriendAdapter(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        View emptyView = LayoutInflater.from(getContext())
                .inflate(R.layout.empty_view, recyclerView, false);
        emptyDesc = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        // Retry tap for the empty view. loadFriends ignores it when nobody is logged in.
        emptyDesc.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadFriends();
            }
        });
        adapter.setEmptyView(emptyView);
        recyclerView.addItemDecoration(new DividerItemDecoration(UIUtils.dp2px(0.4f))
                .setDividerColor(getResources().getColor(R.color.background)));

        // Called when the list reaches its end while load-more is enabled; it asks the presenter
        // for the next page of the same user.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
        {
            @Override
            public void onLoadMoreRequested()
            {
                ((FriendPagePresenter) presenter).loadMoreFriends(getUserId());
            }
        }, recyclerView);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener()
        {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                // The tapped row's friendId is opened with request code 10001.
                TeacherEduModule.showFriendInfo(FollowMeListFragment.this.adapter.getData()
                        .get(position).friendId, getActivity(), 10001);
            }
        });
    }

    private void loadFriends()
    {
        // Without a login no request starts, and the list stays as it is.
        if (UserStorage.isLogin())
        {
            ((FriendPagePresenter) presenter).refreshFriends(getUserId());
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater,
                                     ViewGroup container,
                                     Bundle savedInstanceState)
    {
        // False whenever the cached root view is reused, so the later lifecycle callbacks skip
        // their one-time setup.
        firstCreate = rootView == null;
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.user_fragment_follow_me_list, container, false);
        }
        return rootView;
    }

    @Override
    public IPresenter getPresenter()
    {
        return createPresenter();
    }

    public void showFriends(List<FriendEntity> friendList, boolean noMore)
    {
        // A successful load turns off the retry tap that setCommunityEnabled(false) enabled.
        emptyDesc.setClickable(false);
        if (friendList.isEmpty())
        {
            emptyDesc.setText(R.string.user_no_friend);
        }
        // The same list object is reused across refreshes and is cleared before it is refilled, so
        // the adapter always holds this fragment's list rather than the one passed in.
        if (friends == null)
        {
            friends = new ArrayList<>();
        }
        else
        {
            friends.clear();
        }
        friends.addAll(friendList);
        adapter.setNewData(friends);
        // Load-more stays on only for a page of at least 10 rows that is not marked last. For
        // example, 12 rows with noMore false enable it, while 9 rows disable it.
        if (friendList.size() < 10 || noMore)
        {
            adapter.setEnableLoadMore(false);
        }
        else
        {
            adapter.setEnableLoadMore(true);
        }
    }

    public void setCommunityEnabled(boolean enabled)
    {
        // With true, the fixed message is shown and the retry tap is off. With false, the
        // load-failure text is shown and a tap retries through loadFriends.
        if (enabled)
        {
            emptyDesc.setClickable(false);
        }
        else
        {
            emptyDesc.setClickable(true);
        }
		emptyDesc.setText(enabled ? "学习圈功能被禁用" : getString(R.string.user_load_failed));
    }

    public void appendFriends(List<FriendEntity> friendList, boolean noMore)
    {
        adapter.addData(friendList);
        // A short appended page also ends loading, so fewer than 10 new rows stop load-more even
        // when noMore is false.
        if (friendList.size() < 10 || noMore)
        {
            adapter.loadMoreEnd();
        }
        else
        {
            adapter.loadMoreComplete();
        }
    }

    public void showLoadMoreResult(boolean enabled)
    {
        // With true, load-more is ended and the list is cleared, leaving the empty view with the
        // fixed message. With false, only the adapter's load-more failure state is shown and the
        // rows stay.
        if (enabled)
        {
            emptyDesc.setClickable(false);
			emptyDesc.setText("学习圈功能被禁用");
            adapter.loadMoreEnd(true);
            adapter.setNewData(null);
        }
        else
        {
            adapter.loadMoreFail();
        }
    }

    @Override
    protected void showDialog()
    {
        // While the swipe spinner is showing it already signals progress, so the base dialog is
        // skipped.
        if (!refreshLayout.isRefreshing())
        {
            super.showDialog();
        }
    }

    @Override
    protected void dismissDialog()
    {
        // Also stops the swipe spinner, so a pull-to-refresh ends when its request finishes.
        super.dismissDialog();
        if (refreshLayout.isRefreshing())
        {
            refreshLayout.setRefreshing(false);
        }
    }

    public FriendPagePresenter createPresenter()
    {
        return new FriendPagePresenter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if (firstCreate)
        {
            initRecyclerView();
            // While logged out nothing is requested, so dismissDialog would never stop the
            // spinner. In that case it is stopped after 200 ms instead.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    if (UserStorage.isLogin())
                    {
                        loadFriends();
                    }
                    else
                    {
                        refreshLayout.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                refreshLayout.setRefreshing(false);
                            }
                        }, 200);
                    }
                }
            });
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        String userId;
        // Reloads only when the account differs from the one seen at the last resume. lastUserId
        // starts null, so the first resume with a non-null account loads.
        if (UserStorage.isLogin())
        {
            userId = UserStorage.getAccount();
            if (TextUtils.equals(lastUserId, userId))
            {
                return;
            }
            loadFriends();
        }
        else
        {
            // Logging out empties the list locally and records "", so a later login with any other
            // account counts as a change.
            userId = "";
            if (!adapter.getData().isEmpty())
            {
                adapter.setNewData(new ArrayList<FriendEntity>());
            }
        }
        lastUserId = userId;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if (firstCreate)
        {
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_follow_me_list);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_follow_me);
            // Only the views are bound here; the first load happens in onResume.
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        }
    }
}
