/*
 * Shows the total income passed in at launch and a paged, pull-to-refresh list of income records.
 * loadData asks MyIncomePresenter for the first page. The presenter replies through showIncome,
 * appendIncome, showLoadFailed or loadMoreFailed. A page with fewer than 10 entries, or one
 * flagged as the end, stops further paging. The showLoading and hideLoading overrides share the
 * refresh spinner with the base loading indicator, so a pull-to-refresh shows only one of them.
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
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.adapter.AccountStatementAdapter;
import com.obvirio.palmteacher.teacher.user.entity.IncomeEntity;
import com.obvirio.palmteacher.teacher.user.general.presenter.MyIncomePresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class MyIncomeActivity extends HttpActivity {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AccountStatementAdapter adapter;
    private TextView emptyView;

    /**
     * onCreate treats -1 as a missing value, so a real income of exactly -1 would be rejected.
     */
    public static final void start(float income) {
        ARouter.getInstance().build("/user/myincomeactivity").withFloat("_total_income", income).navigation();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView titleView = (TextView) findViewById(R.id.tv_toolbar_title);
        titleView.setText(R.string.user_my_income);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupList() {
        // The adapter starts with no data; showIncome fills it.
        adapter = new AccountStatementAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(UIUtils.dp2px(0.4f)));
        // The empty view is inflated against the RecyclerView for layout parameters but not
        // attached. The adapter shows it whenever the list is empty. Its text is a retry button
        // only while showLoadFailed has made it clickable.
        View empty = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        emptyView = (TextView) empty.findViewById(R.id.tv_empty_view_desc);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        adapter.setEmptyView(empty);
        recyclerView.setAdapter(adapter);
        // Scrolling to the bottom requests the next page. This only happens after showIncome has
        // enabled load-more.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((MyIncomePresenter) presenter).loadMoreIncome(getUserToken());
            }
        }, recyclerView);
    }

    private void loadData() {
        ((MyIncomePresenter) presenter).refreshIncome(getUserToken());
    }

    @Override
    public IPresenter getPresenter() {
        return newPresenter();
    }


    /**
     * Replaces all rows and makes the empty text non-clickable, so "no data" does not act as a
     * retry. Load-more is enabled only for a full page that is not the end. For example, 10 rows
     * with end false enables it, while 7 rows with end false disables it.
     */
    public void showIncome(List<IncomeEntity> incomes, boolean end) {
        emptyView.setClickable(false);
        if (incomes.isEmpty()) {
            emptyView.setText(R.string.user_no_data);
        }

        adapter.setNewData(incomes);
        if (!end && incomes.size() >= 10) {
            adapter.setEnableLoadMore(true);
        } else {
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * Adds rows after the existing ones. With 10 or more rows and end false, loadMoreComplete lets
     * the next scroll request another page. Otherwise, for example with 4 rows, loadMoreEnd stops
     * paging.
     */
    public void appendIncome(List<IncomeEntity> incomes, boolean end) {

        adapter.addData(incomes);

        if (!end && incomes.size() >= 10) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Stops the pull-to-refresh spinner as well, so it does not keep spinning after the
        // request ends.
        if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
    }

    @Override
    public void showLoading() {
        // During a pull-to-refresh the SwipeRefreshLayout already shows progress, so the base
        // indicator is skipped.
        if (!refreshLayout.isRefreshing()) super.showLoading();
    }

    public MyIncomePresenter newPresenter() {
        return new MyIncomePresenter();
    }

    /**
     * Makes the empty text clickable so a tap calls loadData again.
     */
    public void showLoadFailed() {
        emptyView.setClickable(true);
        emptyView.setText(getString(R.string.user_load_failed));
    }

    public void loadMoreFailed() {
        adapter.loadMoreFail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_account_statement);
        setupToolbar();

        // The default of -1 marks a missing extra. In that case only the toolbar is set up and no
        // data is requested.
        float income = getIntent().getFloatExtra("_total_income", -1);
        if (income == -1) {
            TipsUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }

        TextView incomeView = (TextView) findViewById(R.id.tv_my_income_total);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_account_income);
        recyclerView = (RecyclerView) findViewById(R.id.rv_account_income);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // Shown via String.valueOf on the float, so 100f appears as "100.0" and 12.5f as "12.5".
        incomeView.setText(String.valueOf(income));
        setupList();
        loadData();
    }
}
