/*
 * Shows the logged-in account's whole friend list, fetched in one request, with a side IndexBar,
 * SuspensionDecoration headers, pull-to-refresh and a retry message. FriendListPresenter loads the
 * list through loadFriends and answers through showFriends or showLoadFailed. showFriends gives
 * the same friends list to the index bar, the header decoration and the adapter, so all three
 * describe the same rows. Views are found in onViewCreated and wired in onActivityCreated, each
 * only for a freshly inflated root view. onResume and a RESULT_OK from the friend info screen
 * trigger reloads.
 */
package com.obvirio.palmteacher.teacher.user.social;

import android.app.Activity;
import android.content.Intent;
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
import com.obvirio.common.widget.IndexBar.widget.IndexBar;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.common.widget.suspension.SuspensionDecoration;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.adapter.FriendAdapter;
import com.obvirio.palmteacher.teacher.user.entity.FriendEntity;
import com.obvirio.palmteacher.teacher.user.social.presenter.FriendListPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FriendListFragment extends HttpFragment
{
	private View rootView;
	private boolean firstCreate;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private TextView tipsView;
	private IndexBar indexBar;
	private TextView emptyDesc;
	/**
	 * Shared by the adapter, the index bar and the header decoration. It is null until the first
	 * showFriends, then cleared and refilled in place.
	 */
	private List<FriendEntity> friends;
	private SuspensionDecoration suspensionDecoration;
	private FriendAdapter adapter;
	/**
	 * The account value recorded at the last onResume that loaded or cleared the list.
	 */
	private String lastUserId;

	public static FriendListFragment newInstance()
	{
		return new FriendListFragment();
	}

	private void initRecyclerView()
	{
		adapter = new FriendAdapter(null);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		View emptyView = LayoutInflater.from(getContext())
				.inflate(R.layout.empty_view, recyclerView, false);
		emptyDesc = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
		emptyDesc.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadFriends();
			}
		});
		adapter.setEmptyView(emptyView);
		// tipsView and indexBar must already have been found by onViewCreated. The index bar is
		// given the tips view, the layout manager and FriendIndexDataHelper.
		indexBar.setmPressedShowTextView(tipsView)
				.setmLayoutManager(layoutManager)
				.setDataHelper(new FriendIndexDataHelper());
		// Built with the current friends list, which is still null on the first setup; showFriends
		// later passes the filled list through setmDatas.
		suspensionDecoration = new SuspensionDecoration(getContext(), friends).setColorTitleBg(
				getResources().getColor(R.color.background))
				.setColorTitleFont(getResources().getColor(R.color.font_000000));
		recyclerView.addItemDecoration(new DividerItemDecoration(UIUtils.dp2px(0.4f))
				.setDividerColor(getResources().getColor(R.color.background)));
		recyclerView.addItemDecoration(suspensionDecoration);
		recyclerView.setAdapter(adapter);
		recyclerView.addOnItemTouchListener(new OnItemClickListener()
		{
			@Override
			public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position)
			{
				TeacherEduModule.showFriendInfo(FriendListFragment.this.adapter.getData().get(
						position).friendId, getActivity(), 10001);
			}
		});
	}

	private void loadFriends()
	{
		// Does nothing while logged out, which is why onRefresh has to stop the spinner itself in
		// that case.
		if (UserStorage.isLogin())
		{
			((FriendListPresenter) presenter).loadFriends(getUserId());
		}
	}

	@Override
	protected View createContentView(LayoutInflater inflater,
									 ViewGroup container,
									 Bundle savedInstanceState)
	{
		firstCreate = rootView == null;
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.user_fragment_friend, container, false);
		}
		return rootView;
	}

	@Override
	public IPresenter getPresenter()
	{
		return createPresenter();
	}

	public void showFriends(List<FriendEntity> friendList)
	{
		// A successful load turns off the retry tap that showLoadFailed enabled.
		emptyDesc.setClickable(false);
		if (friendList.isEmpty())
		{
			emptyDesc.setText(R.string.user_no_friend);
		}
		if (friends == null)
		{
			friends = new ArrayList<>();
		}
		else
		{
			friends.clear();
		}
		friends.addAll(friendList);
		// The index bar, the header decoration and the adapter all receive the same list, and the
		// index bar is redrawn at once.
		indexBar.setmSourceDatas(friends).invalidate();
		suspensionDecoration.setmDatas(friends);
		adapter.setNewData(friends);
	}

	@Override
	protected void showDialog()
	{
		if (!refreshLayout.isRefreshing())
		{
			super.showDialog();
		}
	}

	@Override
	protected void dismissDialog()
	{
		super.dismissDialog();
		if (refreshLayout.isRefreshing())
		{
			refreshLayout.setRefreshing(false);
		}
	}

	public FriendListPresenter createPresenter()
	{
		return new FriendListPresenter();
	}

	public void showLoadFailed()
	{
		// Makes the empty-view text a retry button that calls loadFriends.
		emptyDesc.setClickable(true);
		emptyDesc.setText(getString(R.string.user_load_failed));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if (firstCreate)
		{
			initRecyclerView();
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
						// While logged out loadFriends sends nothing, so no dismissDialog would
						// stop the spinner. It is stopped after 200 ms instead.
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
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 10001 is the request code passed to showFriendInfo on a row tap. A RESULT_OK from that
		// screen reloads the whole list.
		if (requestCode == 10001 && resultCode == Activity.RESULT_OK)
		{
			loadFriends();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Read even when logged out; the list is then emptied and loadFriends does nothing, but
		// lastUserId still records the value, so the same value is not retried on the next resume.
		String userId = UserStorage.getAccount();
		// An unchanged account skips both clearing and loading, so coming back to the screen does
		// not refetch.
		if (TextUtils.equals(lastUserId, userId))
		{
			return;
		}
		// When logged out, showFriends with an empty list empties the adapter, the index bar and
		// the headers together.
		if (!UserStorage.isLogin())
		{
			showFriends(new ArrayList<FriendEntity>());
		}
		loadFriends();
		lastUserId = userId;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Views are looked up only for a newly inflated root view, before onActivityCreated wires
		// them.
		if (firstCreate)
		{
			refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_friend_list);
			recyclerView = (RecyclerView) view.findViewById(R.id.rv_friend);
			tipsView = (TextView) view.findViewById(R.id.tv_friend_index_tips);
			indexBar = (IndexBar) view.findViewById(R.id.index_bar_friend);
			refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
		}
	}
}
