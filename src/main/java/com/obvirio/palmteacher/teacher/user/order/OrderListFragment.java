/*
 * Shows one tab of a user's orders as a paged, pull-to-refresh list. The order type given to
 * newInstance picks a status key from a fixed map, and that key is sent to OrderListPresenter for
 * the first page, for refreshes and for further pages. The presenter answers through setOrderList,
 * appendOrderList, showLoadFailed or showLoadMoreFailed. The root view is cached, so views are
 * looked up and the first load is made only when it is first inflated, and onCreate must fill
 * statusMap and orderType before any load. Tapping an order opens its detail screen for a result,
 * and a returned status is written into that row.
 */
package com.obvirio.palmteacher.teacher.user.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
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
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.adapter.OrderAdapter;
import com.obvirio.palmteacher.teacher.user.entity.OrderEntity;
import com.obvirio.palmteacher.teacher.user.order.presenter.OrderListPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class OrderListFragment extends HttpFragment {

    /**
     * Bundle key under which newInstance stores the order type that onCreate reads back.
     */
    private static final String ORDER_TYPE = "_order_type";

    public static OrderListFragment newInstance(int orderType) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ORDER_TYPE, orderType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Request code for the detail screen, matched in onActivityResult so results from other
     * screens are ignored.
     */
    private static final int REQUEST_CODE = 1000;

    /**
     * Maps order types 1 to 4 to the status string sent to the presenter; any other type gives
     * null, which loadOrders reports as a data transfer error.
     */
    private ArrayMap<Integer, String> createStatusMap() {
        ArrayMap<Integer, String> map = new ArrayMap<>();
        map.put(1, "mypay");
        map.put(2, "enrol");
        map.put(3, "appoint");
        map.put(4, "video");
        return map;
    }

    private View rootView;
    private ArrayMap<Integer, String> statusMap;
    /**
     * True only when createContentView inflated a new root view; onViewCreated and
     * onActivityCreated check it so a reused cached view is not bound or loaded twice.
     */
    private boolean isFirstCreate;
    //RecyclerView相关
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private OrderAdapter orderAdapter;
    private TextView emptyDescView;
    private int orderType;
    /**
     * Adapter position of the last tapped order, -1 until one is tapped; onActivityResult uses it
     * to find the row to update.
     */
    private int selectedPosition = -1;

    private void initRecyclerView() {
        // Type 3 builds the adapter with its extra flag set to true; every other type uses the
        // one-argument constructor.
        orderAdapter = orderType == 3 ? new OrderAdapter(null, true) : new OrderAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, recyclerView, false);
        // Kept in a field so later callbacks can change the empty text and whether a tap on it
        // retries.
        emptyDescView = emptyView.findViewById(R.id.tv_empty_view_desc);
        emptyDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrders();
            }
        });
        orderAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(orderAdapter);
        // Paging asks for the next page with the same status key; the answer comes back through
        // appendOrderList or showLoadMoreFailed.
        orderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((OrderListPresenter) presenter).loadMoreOrders(
                        getUserId(), statusMap.get(orderType));
            }
        }, recyclerView);
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stored before launching so the result can be matched to this row.
                selectedPosition = position;
                OrderEntity entity = orderAdapter.getData().get(position);
                OrderDetailActivity.launch(entity.id, orderType, getActivity(), REQUEST_CODE);
            }
        });
    }

    private void loadOrders() {
        String statusOfOrder = statusMap.get(orderType);
        // An unknown type, such as 0 or 5, has no status key, so a tip is shown and no request is
        // made.
        if (TextUtils.isEmpty(statusOfOrder)) {
            TipsUtils.showTips(getString(R.string.intent_data_transfer_error));
            return;
        }
        ((OrderListPresenter) presenter).loadOrders(getUserId(), statusOfOrder);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned again on later calls, so only the
        // first call sees a null rootView.
        isFirstCreate = (rootView == null);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_fragment_my_order, container, false);
        }
        return rootView;
    }

    @Override
    public IPresenter getPresenter() {
        return createPresenter();
    }

    public void setOrderList(List<OrderEntity> list, boolean makeUp) {
        // Turned off here so tapping the empty text retries only after showLoadFailed has turned
        // it back on.
        emptyDescView.setClickable(false);
        if (list.isEmpty()) {
            emptyDescView.setText(R.string.user_no_data);
        }
        orderAdapter.setNewData(list);
        // A page shorter than 10 counts as the last: 7 items turn paging off, 10 items keep it on
        // unless makeUp is set.
        if (makeUp || list.size() < 10) {
            orderAdapter.setEnableLoadMore(false);
        } else {
            orderAdapter.setEnableLoadMore(true);
        }
    }

    public void appendOrderList(List<OrderEntity> list, boolean makeUp) {
        orderAdapter.addData(list);
        // Same rule for later pages: fewer than 10 items or makeUp ends paging, a full page lets
        // the adapter ask for another.
        if (makeUp || list.size() < 10) {
            orderAdapter.loadMoreEnd();
        } else {
            orderAdapter.loadMoreComplete();
        }
    }

    @Override
    public void showLoading() {
        // While the swipe spinner is showing, the base loading indicator is skipped so two
        // indicators never show together.
        if (!refreshLayout.isRefreshing()) {
            super.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Also stops the swipe spinner, so a pull-to-refresh ends whenever loading is hidden.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    public OrderListPresenter createPresenter() {
        return new OrderListPresenter();
    }

    public void showLoadFailed() {
        // Making the empty text clickable lets its listener call loadOrders again.
        emptyDescView.setClickable(true);
        emptyDescView.setText(getString(R.string.user_load_failed));
    }

    public void showLoadMoreFailed() {
        orderAdapter.loadMoreFail();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs only for a newly inflated view, after onViewCreated has found recyclerView.
        if (isFirstCreate) {
            initRecyclerView();

            loadOrders();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            int orderStatus = data.getIntExtra("_order_status", -1);
            // Needs both a tapped row and a real status; the status is changed in place and only
            // that item is redrawn.
            if (selectedPosition != -1 && orderStatus != -1) {
                OrderEntity orderEntity = orderAdapter.getData().get(selectedPosition);
                orderEntity.status = orderStatus;
                orderAdapter.notifyItemChanged(selectedPosition);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        statusMap = createStatusMap();
        // The arguments come from newInstance; a missing key gives 0, which has no status key.
        orderType = args.getInt(ORDER_TYPE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isFirstCreate) {
            // Lookups and the refresh listener are set only on a new view, since a reused view
            // keeps them.
            refreshLayout = view.findViewById(R.id.refresh_my_order);
            recyclerView = view.findViewById(R.id.rv_my_order);

            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadOrders();
                }
            });
        }
    }
}
