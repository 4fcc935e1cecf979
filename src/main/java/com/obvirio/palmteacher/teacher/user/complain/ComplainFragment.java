/*
 * Shows the complaint records for one status as a paged list with pull-to-refresh, with a
 * ComplainListPresenter fetching the pages and calling back into it. newInstance puts the status
 * in the arguments and onCreate reads it back. createContentView inflates the root view only once,
 * and the resulting isFirstCreate flag lets onViewCreated and onActivityCreated bind the views,
 * build the adapter and request the first page only for a new view. The presenter answers with
 * showData or showLoadFailed for the first page and with appendData or showLoadMoreFailed for
 * later pages, while showDialog and dismissDialog keep the loading dialog and the swipe indicator
 * from showing together.
 */
package com.obvirio.palmteacher.teacher.user.complain;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpFragment;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.adapter.ComplainAdapter;
import com.obvirio.palmteacher.teacher.user.complain.presenter.ComplainListPresenter;
import com.obvirio.palmteacher.teacher.user.entity.ComplainEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

public class ComplainFragment extends HttpFragment {

	//申诉状态
	private int status;

	/**
	 * True only when createContentView had to inflate a new root view; when the cached view is
	 * returned again, setup and the first-page request are skipped, so the existing adapter and
	 * its data stay as they are.
	 */
	private boolean isFirstCreate;
	private View rootView;

	//下拉刷新
	private SwipeRefreshLayout refreshLayout;
	//申诉数据展示列表
	private RecyclerView recyclerView;
	//数据展示列表适配器
	private ComplainAdapter adapter;
	//空数据页或错误数据页描述
	private TextView emptyDescView;

	/**
	 * onCreate reads the status back under the same "_status" key, so the fragment needs its
	 * arguments set this way.
	 */
	public static ComplainFragment newInstance(int status) {
		ComplainFragment fragment = new ComplainFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("_status", status);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Runs after onViewCreated has found recyclerView. The adapter starts with no data and shows
	 * the inflated empty view, whose text the show methods change.
	 */
	private void initRecyclerView() {
		adapter = new ComplainAdapter(null);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		View v = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, recyclerView, false);
		emptyDescView = (TextView) v.findViewById(R.id.tv_empty_view_desc);
		adapter.setEmptyView(v);
		recyclerView.setAdapter(adapter);
		recyclerView.addOnItemTouchListener(new OnItemClickListener() {
			@Override
			public void onSimpleItemClick(BaseQuickAdapter baseAdapter, View view,
			                 int position) {
				ComplainDetailActivity.launch(adapter.getData().get(position).id);
			}
		});
		// Scrolling to the end asks the presenter for the next page; the presenter keeps the page
		// index, so only getUserId() and the status are passed.
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				((ComplainListPresenter) presenter).loadMore(getUserId(), status);
			}
		}, recyclerView);
	}

  @Override
  protected View createContentView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        isFirstCreate = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_fragment_my_complain, container, false);
        }
        return rootView;
    }

    @Override
    public IPresenter getPresenter() {
        return newPresenter();
    }

  /**
   * 展示申诉记录信息
   *
   * @param data 首页数据
   * @param isLastPage 是否是最后一页
   */
 public void showData(List<ComplainEntity> data, boolean isLastPage) {
        emptyDescView.setClickable(false);
        if (data.isEmpty()) {
            emptyDescView.setText(R.string.user_no_data);
        }
        adapter.setNewData(data);
        // A page with fewer than 10 items also ends paging: with 7 items and isLastPage false,
        // load-more is still turned off.
        if (isLastPage || data.size() < 10) {
            adapter.setEnableLoadMore(false);
        } else {
            adapter.setEnableLoadMore(true);
        }
    }

  /**
   * 添加更多数据
   *
   * @param data 数据
   * @param isLastPage 是否是最后一页
   */
  public void appendData(List<ComplainEntity> data, boolean isLastPage) {
    adapter.addData(data);
    // Uses the same rule as showData: loadMoreEnd stops further requests, while loadMoreComplete
    // lets the next scroll to the end load again.
    if (isLastPage || data.size() < 10) {
      adapter.loadMoreEnd();
    } else {
      adapter.loadMoreComplete();
    }
  }

	/**
	 * 显示活动指示器
	 */
	@Override
	protected void showDialog() {
		//下拉刷新时不显示加载对话框
		if (!refreshLayout.isRefreshing()) {
			super.showDialog();
		}
	}

  /**
   * 结束活动指示器
   */
  @Override
  protected void dismissDialog() {
    super.dismissDialog();
    // Also ends a pull-to-refresh, so the swipe indicator stops together with the dialog.
    if (refreshLayout.isRefreshing()) {
      refreshLayout.setRefreshing(false);
    }
  }

  public ComplainListPresenter newPresenter() {
        return new ComplainListPresenter();
    }

  /**
   * 展示加载失败页
   */
  public void showLoadFailed() {
    // Only the failure page makes the text clickable; showData sets it back to false.
    emptyDescView.setClickable(true);
    emptyDescView.setText(R.string.user_load_failed);
  }

  /**
   * 展示加载更多数据失败
   */
  public void showLoadMoreFailed() {
    adapter.loadMoreFail();
  }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFirstCreate) {
            initRecyclerView();
            ((ComplainListPresenter) presenter).loadFirstPage(getUserId(), status);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = getArguments().getInt("_status");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isFirstCreate) {
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_my_complain);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_my_complain);
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    ((ComplainListPresenter) presenter).loadFirstPage(getUserId(), status);
                }
            });
        }
    }
}
