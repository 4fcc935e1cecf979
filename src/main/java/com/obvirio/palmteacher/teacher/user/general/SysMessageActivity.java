/*
 * Shows a paged list of system messages with pull-to-refresh and load-more, and hands all network
 * work to SysMessagePresenter. onCreate finds the views, then runs initRecyclerView before the
 * first refreshData, because the presenter's callbacks write into adapter and emptyDescView. A
 * refresh starts from a swipe, from onCreate, or from tapping the empty text after a failure; it
 * goes through refreshMessages and ends in showData or showLoadFailed. Load-more goes through
 * loadMoreMessages and ends in appendData or showLoadMoreFailed. showLoading and hideLoading keep
 * the base loading indicator and the swipe spinner from both appearing.
 */
package com.obvirio.palmteacher.teacher.user.general;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.adapter.SysMessageAdapter;
import com.obvirio.palmteacher.teacher.user.entity.SysMessageEntity;
import com.obvirio.palmteacher.teacher.user.general.presenter.SysMessagePresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class SysMessageActivity extends HttpActivity {

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private TextView emptyDescView;

    private SysMessageAdapter adapter;

    /**
     * Opens this screen through ARouter by its route path, so the path string must match the route
     * registered for this activity.
     */
    public final static void launch() {
        ARouter.getInstance().build("/user/sysmessageactivity").navigation();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        ((TextView) findViewById(R.id.tv_toolbar_title))
                .setText(R.string.user_sys_msg);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRecyclerView() {
        // The adapter starts with no data; the first page arrives through showData.
        adapter = new SysMessageAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(UIUtils.dp2px(0.4f)));

        // The empty view's description text doubles as a retry button. It starts non-clickable and
        // only showLoadFailed enables it, so tapping it while a load runs or after an empty result
        // does nothing.
        final View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        emptyDescView = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        emptyDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        emptyDescView.setClickable(false);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

        // Load-more uses the presenter's own page counter, which refreshMessages resets to 1.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((SysMessagePresenter) presenter).loadMoreMessages(getUserToken());
            }
        }, recyclerView);
    }

    private void refreshData() {
        ((SysMessagePresenter) presenter).refreshMessages(getUserToken());
    }

    public SysMessagePresenter createPresenter() {
        return new SysMessagePresenter();
    }

    @Override
    public IPresenter getPresenter() {
        return this.createPresenter();
    }

    /**
     * Replaces the whole list with the first page. Fewer than 10 items counts as the final page
     * even when isLastPage is false: 7 messages turn load-more off, while 10 messages with
     * isLastPage false keep it on. Resetting the text before setNewData makes an empty result show
     * the no-data message rather than an old failure message.
     */
    public void showData(List<SysMessageEntity> sysMessages, boolean isLastPage) {
        emptyDescView.setClickable(false);

        if (sysMessages.isEmpty()) {
            emptyDescView.setText(R.string.user_no_data);
        }

        adapter.setNewData(sysMessages);

        if (isLastPage || sysMessages.size() < 10) {
            adapter.setEnableLoadMore(false);
        } else {
            adapter.setEnableLoadMore(true);
        }
    }

    /**
     * Appends a page using the same 10-item rule as showData. loadMoreEnd stops further requests,
     * while loadMoreComplete re-arms the listener for the next page.
     */
    public void appendData(List<SysMessageEntity> sysMessages, boolean isLastPage) {
        adapter.addData(sysMessages);

        if (isLastPage || sysMessages.size() < 10) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    public void showLoadFailed() {
        emptyDescView.setClickable(true);
        emptyDescView.setText(R.string.user_load_failed);
    }

    public void showLoadMoreFailed() {
        adapter.loadMoreFail();
    }

    /**
     * A swipe-started refresh also ends here, so the swipe spinner is stopped along with the base
     * indicator.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoading() {
        // A swipe refresh already shows its own spinner, so the base indicator appears only for
        // loads that no swipe started, such as the first load from onCreate.
        if (!refreshLayout.isRefreshing()) {
            super.showLoading();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_sys_message);

        initToolbar();

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_sys_message);
        recyclerView = (RecyclerView) findViewById(R.id.rv_sys_message);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        initRecyclerView();
        refreshData();
    }
}
