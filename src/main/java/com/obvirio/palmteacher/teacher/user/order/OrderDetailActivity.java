/*
 * Shows one order's details and the actions allowed on it, given an order id and an order type
 * from the router. onCreate checks both extras, binds the views and buttons, and asks the
 * presenter to load the order. showOrder fills the fields, records the starting status and calls
 * updateStatus, which picks the status text and decides which of two buttons appear. Clicks go
 * through onOptionClick, which acts on the current status. onRefundHandled, markRefunding and a
 * successful pay result rewrite order.status and refresh the view, and on back a status that
 * changed is returned to the caller.
 */
package com.obvirio.palmteacher.teacher.user.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.entity.OrderPostInfoEntity;
import com.obvirio.common.utils.DateUtils;
import com.obvirio.common.utils.MathUtils;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.entity.OrderEntity;
import com.obvirio.palmteacher.teacher.user.order.presenter.OrderDetailPresenter;

import java.util.Locale;

/**
 * Description : OrderDetailActivity
 */
public class OrderDetailActivity extends HttpActivity {

    // Opens this screen through the router for a result
    public static final void launch(int orderId, int orderType, Activity activity, int requestCode){
        com.alibaba.android.arouter.launcher.ARouter.getInstance()
               .build("/user/orderdetailactivity")
               .withInt("_order_id", orderId)
               .withInt("_order_type", orderType)
               .navigation(activity, requestCode);
    }

    private TextView statusText;
    private TextView titleText;
    private TextView descText;
    private TextView codeText;
    private TextView timeText;
    private TextView payTypeText;
    private TextView totalPriceText;
    private TextView discountText;
    private TextView actualAmountText;
    private Button optionButton;
    private LinearLayout payTypeLayout;
    private Button rightButton;

    /**
     * Order currently shown; it is null until showOrder runs, and later status changes are written
     * into it directly.
     */
    private OrderEntity order;
    private int orderId;
    private int orderType;
    /**
     * Status as first loaded by showOrder; onBackPressed compares against it to decide whether to
     * set a result.
     */
    private int lastStatus;

    /**
     * Display names keyed by the order's payType string; showOrder falls back to the
     * other-pay-type text for unknown keys.
     */
    private android.support.v4.util.ArrayMap<String, String> payTypeNames;

    private void updateStatus(OrderEntity order) {
        // The pay type row is hidden only for status 0, the unpaid case.
        if(order.status == 0){
            payTypeLayout.setVisibility(View.GONE);
        } else {
            payTypeLayout.setVisibility(View.VISIBLE);
        }

        // An empty button text hides the matching button below, so a status that sets none shows
        // no buttons.
        String optionText = "";
        String right = "";
        String statusText = "";
        // Trace: status 2 with orderType 2 shows the refunding text plus accept on the main button
        // and reject on the right one; with orderType 1 it breaks early and shows only the text.
        switch (order.status) {
            case 0: // unpaid
                statusText = getString(R.string.user_order_un_paid);
                if(orderType == 1){
                    optionText = getString(R.string.user_pay_immediately);
                }
                break;

            case 1: // paid
                // Only order.type 4 gets a button when paid; other types show just the paid text
                // and no button.
                if(order.type == 4){
                    optionText = getString(R.string.user_finished);
                    statusText = getString(R.string.user_order_finished);
                } else {
                    statusText = getString(R.string.user_order_been_paid);
                }
                break;

            case 6: // refund rejected
                statusText = getString(R.string.user_has_been_rejected_refund);
                break;
            case 7: // refund agreed
                if(orderType == 1){
                    statusText = getString(R.string.user_order_refunding);
                } else {
                    statusText = getString(R.string.user_has_been_agreed_refund);
                }

                break;
            case 8: // refund agreed by the platform
                if(orderType == 1){
                    statusText = getString(R.string.user_order_refunding);
                } else {
                    statusText = getString(R.string.user_plat_has_been_agreed_refund);
                }

                break;
            case 2: // refund requested
                statusText = getString(R.string.user_order_refunding);
                if(orderType == 1) {
                    break;
                }

                optionText = getString(R.string.user_accept_refund);
                right = getString(R.string.user_rejected_refund);
                break;
            case 4: // refund failed
                statusText = getString(R.string.user_refund_failed);
                break;
            case 3: // refunded
                statusText = getString(R.string.user_refund_success);
                break;
            case 5: // finished
                statusText = getString(R.string.user_order_finished);

                break;
        }

        // A status outside 0 to 8 leaves the status text empty and hides both buttons.
        this.statusText.setText(statusText);

        if (TextUtils.isEmpty(optionText)) {
            optionButton.setVisibility(View.GONE);
        } else {
            optionButton.setVisibility(View.VISIBLE);
            optionButton.setText(optionText);
        }

        if (TextUtils.isEmpty(right)) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(right);
        }
    }

    /**
     * Both buttons route here, and the action follows order.status rather than the button, except
     * for status 2, where the main button accepts the refund and the right one opens the reject
     * dialog.
     */
    private void onOptionClick(int what) {
        switch (order.status) {
            case 0:
                if(orderType == 1) {
                    // Only orderType 1 can pay; the pay screen receives the order id as the rid of
                    // a new post-info entity.
                    OrderPostInfoEntity infoEntity = new OrderPostInfoEntity();
                    infoEntity.setRid(orderId);
                    // 1000 is the pay request code checked in onActivityResult
                    PayOrMakeOrderActivity.start(infoEntity, OrderDetailActivity.this, 1000);
                }

                break;
            case 1:
                // Type 4 returns without a request; other types send completeOrder through
                // requestCancelOrder.
                if(order.type == 4){
                    return;
                }

                requestCancelOrder();
                break;
            case 2:
                if(orderType == 1) {
                    return;
                }

                handleRefund(what == R.id.btn_order_detail_option);
                break;
            // Statuses 4 and 6 share the status-1 path.
            case 4:
            case 6:
                if(order.type == 4){
                    return;
                }

                requestCancelOrder();
                break;
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView title = (TextView) findViewById(R.id.tv_toolbar_title);
        title.setText(R.string.user_order_detail);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Keys are the payType strings the order carries, each mapped to a localized label.
     */
    private android.support.v4.util.ArrayMap<String, String> buildPayTypeNames() {
        android.support.v4.util.ArrayMap<String, String> payTypeNames = new android.support.v4.util.ArrayMap<>();
        payTypeNames.put("alipay", getString(R.string.user_paid_by_alipay));
        payTypeNames.put("wechat", getString(R.string.user_paid_by_wechat));
        payTypeNames.put("point", getString(R.string.user_paid_by_point));

        return payTypeNames;
    }

    /**
     * Builds the reject-refund dialog in code: one EditText with 12dp margins and 10dp padding
     * inside a LinearLayout. Confirm trims the text and, if it is non-empty, submits the flag with
     * agreed false and the reason; an empty reason shows a toast and only returns from the click
     * handler.
     */
    private void showRejectDialog() {
        LinearLayout contentLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                .LayoutParams.WRAP_CONTENT);
        int dp12 = UIUtils.dp2px(12);
        params.topMargin = dp12;
        params.leftMargin = dp12;
        params.rightMargin = dp12;
        params.bottomMargin = dp12;
        final EditText reasonEdit = new EditText(this);
        int dp10 = UIUtils.dp2px(10);
        reasonEdit.setPadding(dp10, dp10, dp10, dp10);
        reasonEdit.setHint(R.string.user_pls_input_reject_reason);
        reasonEdit.setBackgroundResource(R.drawable.shape_conner3_background);
        contentLayout.addView(reasonEdit, params);
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("拒绝退款")
                .setView(contentLayout)
                .setPositiveButton(R.string.user_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String reason = reasonEdit.getText()
                                                  .toString()
                                                  .trim();
                        if (TextUtils.isEmpty(reason)) {
                            TipsUtils.showShortToast(getString(R.string.user_pls_input_reject_reason));
                            return;
                        }

                        ((OrderDetailPresenter) presenter).submitOrderFlag(getUserToken(), orderId, false, reason);
                    }
                })
                .setNegativeButton(R.string.user_cancel, null)
                .show();
    }

    @Override
    public IPresenter getPresenter() {
        return createPresenter();
    }

    public void showOrder(OrderEntity order) {
        this.order = order;
        lastStatus = order.status;

        titleText.setText(order.productName);
        descText.setText(order.productDesc);
        codeText.setText(order.orderNum);
        // A date of 0 or less leaves the time field as it is.
        if(order.date > 0) {
            timeText.setText(DateUtils.formatDate(order.date, "yyyy.MM.dd HH:mm:ss"));
        }

        String payTypeText = payTypeNames.get(order.payType);
        if (TextUtils.isEmpty(payTypeText)) {
            payTypeText = getString(R.string.user_other_pay_type);
        }
        this.payTypeText.setText(payTypeText);

        String priceFormat = getString(R.string.user_price_format);
        String discountFormat = getString(R.string.user_price_format_str_with_minus);

        // Each amount goes through formatTwoDecimals and then into the price format string with
        // the device locale; the discount uses a format that carries a minus sign.
        totalPriceText.setText(String.format(Locale.getDefault(), priceFormat, MathUtils.formatTwoDecimals(order.price)));
        discountText.setText(String.format(Locale.getDefault(), discountFormat, MathUtils.formatTwoDecimals(order.discount)));
        actualAmountText.setText(String.format(Locale.getDefault(), priceFormat, MathUtils.formatTwoDecimals(order.paidAmount)));

        updateStatus(order);
    }

    /**
     * true submits agreement at once with no reason; false opens the reject dialog, which submits
     * later with a reason.
     */
    public void handleRefund(boolean agreed) {
        if (agreed) {
            ((OrderDetailPresenter) presenter).submitOrderFlag(getUserToken(), orderId, true, null);
        } else {
            showRejectDialog();
        }
    }

    /**
     * Sets 7 after agreement or 6 after rejection, matching the refund-agreed and refund-rejected
     * cases in updateStatus, then refreshes the text and buttons.
     */
    public void onRefundHandled(boolean agreed) {
        TipsUtils.showShortToast(getString(R.string.user_option_success));
        order.status = agreed ? 7 : 6;
        updateStatus(order);
    }

    /**
     * getPresenter calls this, so each call yields a new presenter.
     */
    public OrderDetailPresenter createPresenter() {
        return new OrderDetailPresenter();
    }

    /**
     * Both the status-1 path and the status-4/6 path of onOptionClick end here, sending
     * completeOrder for this order id.
     */
    public void requestCancelOrder() {
        ((OrderDetailPresenter) presenter).completeOrder(getUserToken(), orderId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_order_detail);
        setupToolbar();

        // Both extras default to -1; if either is missing the method returns before the views are
        // bound or the load starts, so order stays null.
        orderId = getIntent().getIntExtra("_order_id", -1);
        orderType = getIntent().getIntExtra("_order_type", -1);
        if(orderId == -1 || orderType == -1){
            TipsUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }

        statusText = (TextView) findViewById(R.id.tv_order_detail_status);
        titleText = (TextView) findViewById(R.id.tv_order_detail_goods_title);
        descText = (TextView) findViewById(R.id.tv_order_detail_goods_desc);
        codeText = (TextView) findViewById(R.id.tv_order_detail_order_code);
        timeText = (TextView) findViewById(R.id.tv_order_detail_order_time);
        payTypeText = (TextView) findViewById(R.id.tv_order_detail_pay_type);
        totalPriceText = (TextView) findViewById(R.id.tv_order_detail_goods_total_price);
        discountText = (TextView) findViewById(R.id.tv_order_detail_goods_discount);
        actualAmountText = (TextView) findViewById(R.id.tv_order_detail_actual_amount);
        optionButton = (Button) findViewById(R.id.btn_order_detail_option);
        payTypeLayout = (LinearLayout) findViewById(R.id.ll_order_detail_pay_type);
        rightButton = (Button) findViewById(R.id.btn_order_detail_option_right);

        optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionClick(R.id.btn_order_detail_option);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionClick(R.id.btn_order_detail_option_right);
            }
        });

        // Built before the load is requested so that it exists when showOrder reads it.
        payTypeNames = buildPayTypeNames();

        ((OrderDetailPresenter) presenter).loadOrderDetail(getUserToken(), orderId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful pay result marks the order paid, status 1, and refreshes the view.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            order.status = 1;
            updateStatus(order);
        }
    }

    @Override
    public void onBackPressed() {
        // report the changed status back to the caller
        if(order != null && lastStatus != order.status){
            // Example: the order loads as 2 and an agreed refund sets 7, so the caller gets
            // RESULT_OK with "_order_status" 7; if nothing changed, no result is set.
            setResult(RESULT_OK, new Intent().putExtra("_order_status", order.status));
        }

        // setResult has to come before super.onBackPressed, which finishes the activity.
        super.onBackPressed();
    }

    /**
     * Sets status 2, the refund-requested case, and refreshes the text and buttons.
     */
    public void markRefunding() {
        TipsUtils.showShortToast(getString(R.string.user_option_success));
        order.status = 2;
        updateStatus(order);
    }
}
