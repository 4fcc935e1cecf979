/*
 * Shows one paged, two-column grid of the user's live sessions for a single status code, which
 * newInstance stores as an argument and onCreate reads back. The root view is inflated once and
 * kept, so view wiring and the first load in onViewCreated and onActivityCreated happen only on
 * the pass that inflated it. loadData asks LiveListPresenter for the first page, which comes back
 * through showData or showLoadFailed. Later pages are requested by the adapter's load-more
 * callback and come back through appendData or showLoadMoreFailed. hideLoading and showDialog work
 * with the pull-to-refresh spinner so that only one loading indicator shows.
 */
package com.obvirio.palmteacher.teacher.user.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpFragment;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.adapter.LiveAdapter;
import com.obvirio.palmteacher.teacher.user.entity.LiveEntity;
import com.obvirio.palmteacher.teacher.user.live.presenter.LiveListPresenter;
import com.obvirio.palmteacher.teacher.user.navigation.PushConfigHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 描述了各个不同的我的直播列表Fragment
 */
public class LiveListFragment extends HttpFragment {

    /**
     * Status code this list shows, read from the "_live_status" argument, or -1 when it is
     * missing. It is sent with every first-page and next-page request.
     */
    private int liveStatus;
    /**
     * True only on the createContentView call that inflated rootView; it guards the one-time view
     * setup and the first load.
     */
    private boolean firstLoad;
    /**
     * Kept across view recreation, so the same views, adapter and loaded items are returned when
     * the fragment's view is rebuilt.
     */
    private View rootView;
    /**
     * Text inside the adapter's empty view. It is clickable only after a failed first page, where
     * a tap retries the load.
     */
    private TextView emptyDescView;
    private RecyclerView recyclerView;
    private LiveAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skipped when the cached rootView is reused, because its listeners and adapter are
        // already attached.
        if (firstLoad) {
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_my_live);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_my_live);
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryAccent));
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh reloads from the first page, and showData then replaces the
                    // current items.
                    loadData();
                }
            });
            initAdapter();
        }
    }

    private void initAdapter() {
        // Starts with no data; showData supplies the first page.
        adapter = new LiveAdapter(null);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
        emptyDescView = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        emptyDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reaches loadData only while the text is clickable, which showLoadFailed turns on
                // and showData turns off.
                loadData();
            }
        });
        // Fires when the user scrolls to the end while load-more is enabled; the presenter answers
        // with appendData or showLoadMoreFailed.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((LiveListPresenter) presenter).loadNextPage(getUserId(), liveStatus);
            }
        }, recyclerView);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        // Only the start button inside an item reacts, and only for items whose status is 2, which
        // open the push screen for that item's id.
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                if (view.getId() == R.id.btn_item_live_start) {
                    LiveEntity item = (LiveEntity) adapter.getItem(position);
                    // Guards against a position with no item, so item.status is never read on
                    // null.
                    if (item == null) {
                        return;
                    }
                    if (item.status == 2) {
                        // 进入直播
                        LivePushActivity.launch(item.id, PushConfigHelper.applyConfig(getContext(),
                                null));
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads only once; a reused view keeps the data it already shows.
        if (firstLoad) {
            loadData();
        }
    }

    private void loadData() {
        ((LiveListPresenter) presenter).loadFirstPage(getUserId(), liveStatus);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 is the one MyLiveActivity uses to open ApplyLiveActivity before
        // forwarding the result here. Only the status-1 list reloads after a successful
        // application.
        if (requestCode == 1000
                && Activity.RESULT_OK == resultCode
                && liveStatus == 1) {
            loadData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; without them getArguments returns null.
        liveStatus = getArguments().getInt("_live_status", -1);
    }

    /**
     * 创建显示某个直播状态列表的Fragment
     *
     * @param status 直播状态
     */
    public static LiveListFragment newInstance(int status) {
        LiveListFragment fragment = new LiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("_live_status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // True only when no view was cached. For example, the first call gives true, and a later
        // call after the view was destroyed gives false.
        firstLoad = null == rootView;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_fragment_live_list, container, false);
        }
        return rootView;
    }

    @Override
    public IPresenter getPresenter() {
        // Returns a new LiveListPresenter; loadData and the load-more callback cast the inherited
        // presenter field to that type.
        return createPresenter();
    }

    public void showData(List<LiveEntity> entities, boolean isLastPage) {
        // A successful load turns off tap-to-retry on the empty view.
        emptyDescView.setClickable(false);
        // An empty page switches the empty view text to the no-data message, which the adapter
        // shows in place of items.
        if (entities.isEmpty()) {
            emptyDescView.setText(R.string.user_no_data);
        }
        adapter.setNewData(entities);
        // Further pages are assumed only when the result is not the last page and holds at least
        // 10 items. For example, 10 items that are not the last page enable load-more, while 7
        // items disable it even when more pages exist.
        if (!isLastPage && entities.size() >= 10) {
            // 还有下一页
            adapter.setEnableLoadMore(true);
        } else {
            adapter.setEnableLoadMore(false);
        }
    }

    public void appendData(List<LiveEntity> entities, boolean isLastPage) {
        // Adds to the existing items. The same 10-item rule then either keeps load-more active
        // with loadMoreComplete or ends it with loadMoreEnd.
        adapter.addData(entities);
        if (!isLastPage && entities.size() >= 10) {
            // 还有下一页
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Also stops the pull-to-refresh spinner once the base loading indicator is hidden.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void showDialog() {
        // When the load came from pull-to-refresh, its spinner is already visible, so the base
        // dialog is skipped.
        if (!refreshLayout.isRefreshing()) {
            super.showDialog();
        }
    }

    public LiveListPresenter createPresenter() {
        return new LiveListPresenter();
    }

    /**
     * 第一页数据加载失败
     */
    public void showLoadFailed() {
        // Turns the empty view text into a retry button that calls loadData.
        emptyDescView.setClickable(true);
        emptyDescView.setText(R.string.user_load_failed);
    }

    /**
     * 下一页数据加载失败
     */
    public void showLoadMoreFailed() {
        // Puts the adapter's load-more footer into its failed state.
        adapter.loadMoreFail();
    }
}
