/*
 * Shows the user's scholarship point total and a paged, pull-to-refresh list of point records.
 * onCreate takes the total from the launch extra, builds the list and asks the presenter for the
 * first page; swipe refresh repeats that request, and scrolling to the end asks for more. The
 * presenter reports back through showFirstPage, appendPage and showLoadMoreFail, and a page with
 * fewer than 10 items is treated as the last one.
 */
package com.obvirio.palmteacher.teacher.user.account;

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
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.adapter.PointRecordAdapter;
import com.obvirio.palmteacher.teacher.user.account.presenter.PointRecordPresenter;
import com.obvirio.palmteacher.teacher.user.entity.PointRecordEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;
import java.util.Locale;

/**
 * 我的奖学金积分记录
 */
public class MyPointRecordActivity extends HttpActivity<PointRecordPresenter> {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recordList;
    private PointRecordAdapter adapter;
    private TextView emptyView;

    /**
     * 供外部调用的启动积分记录界面的入口
     * @param totalPoint 总奖学金
     */
    public static final void launch(int totalPoint) {
        // The total is passed as an int extra, and onCreate reads a missing value as -1.
        ARouter.getInstance().build("/user/mypointrecordactivity")
                .withInt("_total_point", totalPoint)
                .navigation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_my_point_record);
        setupToolbar();

        final int totalPoint = getIntent().getIntExtra("_total_point", -1);
        // Without a total the screen stops here, before the refresh layout and list are set up, so
        // no records are requested.
        if (totalPoint == -1) {
            TipsUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }

        TextView totalText = (TextView) findViewById(R.id.tv_my_point_record_total);
        // Puts the total on a second line under the label; for example, 120 shows as the label
        // followed by 120 below it.
        totalText.setText(String.format(Locale.getDefault(), "奖学金\n%d", totalPoint));

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_point_record);
        recordList = (RecyclerView) findViewById(R.id.rv_point_record);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        // Refresh reloads the first page with the same arguments as the first request.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadPointRecords(getUserToken(), -1);
            }
        });

        setupRecordList();

        // 请求数据
        presenter.loadPointRecords(getUserToken(), -1);
    }

    /**
     * 配置ToolBar
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView titleText = (TextView) findViewById(R.id.tv_toolbar_title);
        titleText.setText(R.string.user_my_point);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 配置记录列表
     */
    private void setupRecordList() {
        // The adapter starts with no data, so the empty view attached below is shown until records
        // arrive.
        adapter = new PointRecordAdapter(null);
        recordList.setLayoutManager(new LinearLayoutManager(this));

        View empty = LayoutInflater.from(this).inflate(R.layout.empty_view, recordList, false);
        emptyView = (TextView) empty.findViewById(R.id.tv_empty_view_desc);
        adapter.setEmptyView(empty);

        recordList.addItemDecoration(new DividerItemDecoration(UIUtils.dp2px(0.4f)));
        recordList.setAdapter(adapter);
        // Load more is tied to the list here, but showFirstPage decides whether it is enabled at
        // all.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMorePointRecords(getUserToken(), -1);
            }
        }, recordList);
    }

    @Override
    public PointRecordPresenter getPresenter() {
        return createRecordPresenter();
    }

    public void showFirstPage(List<PointRecordEntity> pointRecordEntities, boolean isEnd) {
        // The empty text is set only for a null or empty first page.
        if (pointRecordEntities == null || pointRecordEntities.isEmpty()) {
            emptyView.setText(R.string.user_no_record_data);
        }
        adapter.setNewData(pointRecordEntities);

        // Load more is enabled only for a full page that is not marked as the last; for example,
        // 10 records with isEnd false enable it, while 7 records do not.
        adapter.setEnableLoadMore(!isEnd && pointRecordEntities != null && pointRecordEntities.size() >= 10);
    }

    public void appendPage(List<PointRecordEntity> pointRecordEntities, boolean isEnd) {
        adapter.addData(pointRecordEntities);
        // A short page also ends paging even when isEnd is false; for example, 4 added records
        // call loadMoreEnd.
        if (isEnd || pointRecordEntities.size() < 10) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Also stops the swipe indicator, so a pull to refresh ends together with its request.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoading() {
        // During a swipe refresh the base loading view is skipped, so only one spinner is shown.
        if (!refreshLayout.isRefreshing()) {
            super.showLoading();
        }
    }

    public PointRecordPresenter createRecordPresenter() {
        return new PointRecordPresenter();
    }

    public void showLoadMoreFail() {
        // Marks the current load more in the adapter as failed.
        adapter.loadMoreFail();
    }
}
