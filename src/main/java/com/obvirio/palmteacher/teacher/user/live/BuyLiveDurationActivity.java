/*
 * Shows a list of live-stream duration packages to buy and sends the chosen one to the order and
 * payment screen. onCreate sets up the list with a header and footer and asks
 * BuyLiveDurationPresenter for the packages. onDurationsLoaded fills the adapter and the price
 * label, and taps change the adapter's selection and refresh the price. The pay button builds an
 * order from the selected item, and the payment screen's result, matched by request code 1000,
 * closes this screen.
 */
package com.obvirio.palmteacher.teacher.user.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.entity.OrderPostInfoEntity;
import com.obvirio.common.utils.MathUtils;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.adapter.LiveDurationAdapter;
import com.obvirio.palmteacher.teacher.user.entity.LiveDurationEntity;
import com.obvirio.palmteacher.teacher.user.live.presenter.BuyLiveDurationPresenter;
import com.obvirio.palmteacher.teacher.user.order.PayOrMakeOrderActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class BuyLiveDurationActivity extends HttpActivity {

    private RecyclerView rvDurations;
    private TextView tvAmount;

    private LiveDurationAdapter durationAdapter;

    /**
     * Started without a request code, so no result goes back to the screen that opened it.
     */
    public static final void launch() {
        ARouter.getInstance().build("/user/buyliveDurationactivity").navigation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_activity_buy_live_duration);

        initToolbar();
        rvDurations = (RecyclerView) findViewById(R.id.rv_buy_live_duration);
        tvAmount = (TextView) findViewById(R.id.tv_buy_live_duration_amount);
        Button btnToPay = (Button) findViewById(R.id.btn_buy_live_duration_to_pay);
        btnToPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPayment();
            }
        });

        initDurationList();
        // 加载会员时长商品列表
        ((BuyLiveDurationPresenter) presenter).loadDurations(getUserToken());
    }

    // 提交支付
    private void submitPayment() {
        // Without a selected package the tap does nothing; otherwise the order carries the package
        // id and content type 12, and request code 1000 ties the payment result to
        // onActivityResult.
        LiveDurationEntity durationEntity = durationAdapter.getSelectedItem();
        if (durationEntity != null) {
            OrderPostInfoEntity orderPostInfoEntity = new OrderPostInfoEntity();
            orderPostInfoEntity.setContentId(durationEntity.id);
            orderPostInfoEntity.setContentType(12);
            PayOrMakeOrderActivity.start(orderPostInfoEntity, this, 1000);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView tvToolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText("购买直播会员");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initDurationList() {
        // Starts with no data; the list is filled in onDurationsLoaded.
        durationAdapter = new LiveDurationAdapter(null);
        rvDurations.setLayoutManager(new LinearLayoutManager(this));

        TextView footerView = new TextView(this);
        int padding = getResources().getDimensionPixelOffset(R.dimen.page_padding_left_right);
        footerView.setPadding(padding, padding, padding, padding);
        footerView.setTextColor(getResources().getColor(R.color.font_b3b3b3));
        footerView.setTextSize(12);
        footerView.setText("开通会员后立即生效，以支付日期开始计算");

        View headerView = LayoutInflater.from(this).inflate(R.layout.user_buy_duration_header, rvDurations, false);

        durationAdapter.setHeaderView(headerView);
        durationAdapter.setFooterView(footerView);

        rvDurations.setAdapter(durationAdapter);
        rvDurations.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection is held in the adapter, and both submitPayment and updatePriceText
                // read it from there.
                durationAdapter.setSelectedPosition(position);
                updatePriceText();
            }
        });
    }

    /**
     * Leaves the amount text unchanged when the adapter reports no selected item.
     */
    private void updatePriceText() {
        if (durationAdapter != null) {
            LiveDurationEntity item = durationAdapter.getSelectedItem();
            if (item != null) {
                tvAmount.setText(getString(R.string.user_price_format, MathUtils.formatTwoDecimals(item.price)));
            }
        }
    }

    public void onDurationsLoaded(List<LiveDurationEntity> items) {
        // Replaces the adapter data, then refreshes the amount in case the adapter already reports
        // a selected item.
        durationAdapter.setNewData(items);
        updatePriceText();
    }

    @Override
    public IPresenter getPresenter() {
        // Each call creates a new BuyLiveDurationPresenter, which is the type the cast in onCreate
        // depends on.
        return createPresenter();
    }

    public BuyLiveDurationPresenter createPresenter() {
        return new BuyLiveDurationPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 1000 closes this screen; only RESULT_OK also shows the
        // purchase-success toast.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                TipsUtils.showShortToast(getString(R.string.user_successful_buy));
            }
            finish();
        }
    }
}
