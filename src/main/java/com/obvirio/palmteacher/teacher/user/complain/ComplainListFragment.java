/*
 * Shows a paged, pull-to-refresh list of complaint entries for one status and hands all loading to
 * ComplainListPresenter. The status comes from the fragment arguments in onCreate. The inflated
 * root view is cached, so when the view is recreated, firstCreate is false and view setup and the
 * first load are skipped. The presenter reports back through showComplains for a first page,
 * appendComplains for later pages, and showLoadFailed or onLoadMoreFailed on errors. Swipe refresh
 * and the adapter's load-more hook both call the presenter again with the token and status.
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

import com.obvirio.common.base.presenter.BasePresenter;
import com.obvirio.common.base.view.BaseFragment;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.adapter.ComplainAdapter;
import com.obvirio.palmteacher.teacher.user.complain.presenter.ComplainListPresenter;
import com.obvirio.palmteacher.teacher.user.entity.ComplainEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 我的申诉列表
 */
public class ComplainListFragment extends BaseFragment {
    /**
     * The status is stored under "_status", and onCreate reads it back with no fallback, so
     * instances are expected to come from this factory.
     */
    public static ComplainListFragment newInstance(int status) {
        ComplainListFragment f = new ComplainListFragment();
        Bundle args = new Bundle();
        args.putInt("_status", status);
        f.setArguments(args);
        return f;
    }

    // region data

    private int status;
    /**
     * This is true only when createContentView inflated a fresh root view, and it gates the
     * one-time setup in onViewCreated and onActivityCreated.
     */
    private boolean firstCreate;

    // endregion

    // region view

    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ComplainAdapter adapter;
    private TextView emptyText;

    // endregion

    private void initList() {
        // The adapter starts empty; rows arrive later through showComplains.
        adapter = new ComplainAdapter(null);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, recyclerView, false);
        emptyText = view.findViewById(R.id.tv_empty_view_desc);
        adapter.setEmptyView(view);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data list, and the tapped entry's id
                // opens its detail screen.
                ComplainEntity entity = (ComplainEntity) ComplainListFragment.this.adapter.getData().get(position);
                ComplainDetailActivity.launch(entity.id);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((ComplainListPresenter) presenter).loadNextPage(getToken(), status);
            }
        }, recyclerView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must be computed before the inflation below, because afterwards rootView is never
        // null.
        firstCreate = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_fragment_my_complain,
                    container, false);
        }
        return rootView;
    }

    @Override
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    public void showComplains(List<ComplainEntity> data, boolean hasLoadedAll) {
        emptyText.setClickable(false);
        if (data.isEmpty()) {
            emptyText.setText(R.string.user_no_data);
        }
        adapter.setNewData(data);
        // A page with fewer than 10 items counts as the last page. For example, 10 items with
        // hasLoadedAll false enables load-more, while 7 items disables it.
        if (!hasLoadedAll && data.size() >= 10) {
            adapter.setEnableLoadMore(true);
        } else {
            adapter.setEnableLoadMore(false);
        }
    }

    public void appendComplains(List<ComplainEntity> data, boolean hasLoadedAll) {
        adapter.addData(data);
        // Later pages follow the same rule: a short or final page ends paging, and otherwise the
        // load-more footer resets for the next request.
        if (hasLoadedAll || data.size() < 10) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    protected void showLoading() {
        // When a swipe refresh is running, its spinner already shows progress, so the base loading
        // indicator is not stacked on top.
        if (!refreshLayout.isRefreshing()) {
            super.showLoading();
        }
    }

    @Override
    protected void hideLoading() {
        // Both indicators are cleared here, whichever one the request started.
        super.hideLoading();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    public ComplainListPresenter createPresenter() {
        return new ComplainListPresenter();
    }

    public void showLoadFailed() {
        // The empty text becomes clickable only on failure; showComplains makes it non-clickable
        // again.
        emptyText.setClickable(true);
        emptyText.setText(R.string.user_load_failed);
    }

    public void onLoadMoreFailed() {
        adapter.loadMoreFail();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initList uses recyclerView, which onViewCreated looked up earlier in the lifecycle, so
        // it runs here rather than in createContentView.
        if (firstCreate) {
            initList();
            ((ComplainListPresenter) presenter).loadFirstPage(getToken(), status);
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
        if (firstCreate) {
            refreshLayout = view.findViewById(R.id.refresh_my_complain);
            recyclerView = view.findViewById(R.id.rv_my_complain);

            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    ((ComplainListPresenter) presenter).loadFirstPage(getToken(), status);
                }
            });
        }
    }
}
