/*
 * Shows agencies loaded by AgencyListPresenter and returns the tapped one to the caller as the
 * _agency extra. The initial load, a swipe refresh and a tap on the empty view's retry text all
 * call loadAgencies. The presenter's outcome reaches the screen through showAgencies or
 * showLoadFailed. The swipe spinner and the base loading indicator are coordinated so only one is
 * shown at a time.
 */
package com.obvirio.palmteacher.teacher.user.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.adapter.AgencyAdapter;
import com.obvirio.palmteacher.teacher.user.entity.AgencyEntity;
import com.obvirio.palmteacher.teacher.user.general.presenter.AgencyListPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class AgencyListActivity extends HttpActivity {

    private AgencyAdapter agencyAdapter;
    private SwipeRefreshLayout refreshLayout;

    private TextView emptyDescView;

    private RecyclerView agencyRecyclerView;

    public static final void start(Activity activity, int reqCode){
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/user/agencylistactivity").navigation(activity, reqCode);
    }

    /**
     * The position indexes the adapter's current data, which showAgencies replaces as a whole.
     */
    private void selectAgency(int position){
        AgencyEntity entity = agencyAdapter.getData().get(position);
        setResult(RESULT_OK, new Intent().putExtra("_agency", entity));
        finish();
    }

    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView titleView = (TextView) findViewById(R.id.tv_toolbar_title);

        titleView.setText("请选择代理商");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRecyclerView(){
        // Starts with no data. The empty view set below is shown until showAgencies supplies a
        // list.
        agencyAdapter = new AgencyAdapter(null);
        agencyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Divider thickness is 0.4dp converted to pixels.
        int dp = UIUtils.dp2px(0.4f);
        agencyRecyclerView.addItemDecoration(new DividerItemDecoration(dp));

        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        emptyDescView = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);

        // The retry text is clickable only after showLoadFailed, and showAgencies turns it off
        // again.
        emptyDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAgencies();
            }
        });
        agencyAdapter.setEmptyView(emptyView);

        agencyRecyclerView.setAdapter(agencyAdapter);

        agencyRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectAgency(position);
            }
        });
    }

    /**
     * presenter is the base class instance built through getPresenter, which is why this cast to
     * AgencyListPresenter holds.
     */
    private void loadAgencies(){
        ((AgencyListPresenter) presenter).loadAgencies(getUserToken());
    }

    @Override
    public IPresenter getPresenter() {
        return createPresenter();
    }

    /**
     * An empty list puts the no-data text on the empty view, which the adapter shows when its data
     * is empty.
     */
    public void showAgencies(List<AgencyEntity> agencies, boolean nextPage){
        emptyDescView.setClickable(false);
        if (agencies.isEmpty()){
            emptyDescView.setText(R.string.user_no_data);
        }

        agencyAdapter.setNewData(agencies);
        // Load more is enabled only when nextPage is false and at least 10 items arrived. For
        // example, 7 items disables it, and 10 items with nextPage false enables it.
        if (nextPage || agencies.size() < 10){
            agencyAdapter.setEnableLoadMore(false);
        }else{
            agencyAdapter.setEnableLoadMore(true);
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();

        // Ending a load also stops the swipe spinner if a refresh started it.
        if (refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoading() {
        // During a swipe refresh the base loading indicator is skipped, because the spinner
        // already shows progress.
        if (refreshLayout.isRefreshing()){
            return;
        }

        super.showLoading();
    }

    public AgencyListPresenter createPresenter() {
        return new AgencyListPresenter();
    }

    public void showLoadFailed(){
        emptyDescView.setClickable(true);
        emptyDescView.setText(R.string.user_load_failed);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_agency_list);

        initToolbar();

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_agency);
        agencyRecyclerView = (RecyclerView) findViewById(R.id.rv_agency);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAgencies();
            }
        });

        initRecyclerView();

        // The first load runs after initRecyclerView, because the result callbacks use
        // agencyAdapter and emptyDescView.
        loadAgencies();
    }
}
