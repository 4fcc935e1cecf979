/*
 * Base of the edu home's paged lists. A subclass supplies the presenter, the adapter and the
 * refresh, load-more and open actions, and this class wires them to a swipe-refresh layout and a
 * RecyclerView. Pulling down calls refresh with the user id, reaching the end of the list calls
 * loadMore, and a tapped row goes to open. Results come back through show for a first page, append
 * for later pages, and the two error methods. All of these read views and the adapter that exist
 * only after createContentView has run.
 */
package com.obvirio.palmteacher.teacher.edu.edu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.obvirio.common.base.view.HttpFragment;
import com.obvirio.palmteacher.teacher.edu.EduPresenter;
import com.obvirio.palmteacher.teacher.edu.R;

import java.util.List;

/**
 * One refreshable, paged list of the edu home (courses, activities, contests or recruitments).
 * The first page loads when the view is first created; a detail screen that returns RESULT_OK
 * changed its item, so the list loads again.
 */
abstract class EduListFragment<T, P extends EduPresenter> extends HttpFragment<P> {
    /**
     * Kept after the first inflation, so a later createContentView returns the same view with its
     * loaded rows instead of building and loading it again.
     */
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyDesc;
    /**
     * Set in createContentView and protected so subclasses can reach the rows.
     */
    protected BaseQuickAdapter adapter;

    protected abstract P createPresenter();

    protected abstract BaseQuickAdapter createAdapter();

    protected abstract void refresh(String userId);

    protected abstract void loadMore(String userId);

    protected abstract void open(T item);

    @Override
    public P getPresenter() {
        // Every call builds a new presenter through the subclass's createPresenter.
        return createPresenter();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.edu_fragment_list, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_edu_list);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_edu_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = createAdapter();
        // The adapter shows this view while it holds no rows. show and onRefreshError swap its
        // text between the no-data and load-failed messages.
        View emptyView = inflater.inflate(R.layout.empty_view, recyclerView, false);
        emptyDesc = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        // The listener is bound to recyclerView, so loadMore runs when the end of the list is
        // reached while load more is enabled.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore(getUserId());
            }
        }, recyclerView);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data and is cast to T unchecked, so the
                // subclass's adapter must hold T rows.
                open((T) adapter.getData().get(position));
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(getUserId());
            }
        });
        refresh(getUserId());
        return rootView;
    }

    /**
     * Stops the pull-down spinner and resets the empty text to no-data, replacing any failure text
     * left by an earlier attempt. It then replaces every row and enables load more only when
     * lastPage is false. For example, a first page that is also the last leaves no load-more
     * footer.
     */
    protected void show(List<T> items, boolean lastPage) {
        refreshLayout.setRefreshing(false);
        emptyDesc.setText(R.string.edu_no_data);
        adapter.setNewData(items);
        adapter.setEnableLoadMore(!lastPage);
    }

    /**
     * Adds a later page after the existing rows. loadMoreEnd marks the list finished so no further
     * loadMore runs, while loadMoreComplete lets the next scroll to the end ask again.
     */
    protected void append(List<T> items, boolean lastPage) {
        adapter.addData(items);
        if (lastPage) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * The rows already shown are kept and only the empty view's text changes, so the failure text
     * is seen only when the list holds no rows.
     */
    public void onRefreshError() {
        refreshLayout.setRefreshing(false);
        emptyDesc.setText(R.string.edu_load_failed_pls_try_again);
    }

    public void onLoadMoreError() {
        // Puts the footer into its failed state instead of appending anything.
        adapter.loadMoreFail();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // rootView is null until the view is first created. Without the check, a result arriving
        // earlier would refresh into views and an adapter that do not exist yet.
        if (resultCode == Activity.RESULT_OK && rootView != null) {
            refresh(getUserId());
        }
    }
}
