/*
 * Lists the user's orders in user_item_my_order rows. The constructor decides whether an
 * order-type label can appear: the key-to-name map is built only when showTypeLabel is false.
 * bindOrder shows the label only in that case and only for a pType found in the map. bindOrder
 * also gives the first data row a top margin, formats the order time and price, and maps the
 * numeric status to a string resource.
 */
package com.obvirio.palmteacher.teacher.user.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.obvirio.common.utils.DateUtils;
import com.obvirio.common.utils.MathUtils;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.entity.OrderEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * <pre>
 *      desc   : 我的订单  Adapter
 * </pre>
 */

public class OrderAdapter extends BaseQuickAdapter<OrderEntity, BaseViewHolder> {

    /**
     * 为 true 时不显示订单类型
     */
    private boolean showTypeLabel;
    /**
     * Maps an order's pType key to its label text. It stays null when showTypeLabel is true.
     */
    private android.support.v4.util.ArrayMap<String, String> typeNames;

    /**
     * Defaults showTypeLabel to false, so type labels are shown.
     */
    public OrderAdapter(List<OrderEntity> data) {
        this(data, false);
    }

    public OrderAdapter(List<OrderEntity> data, boolean showTypeLabel) {
        super(R.layout.user_item_my_order, data);
        this.showTypeLabel = showTypeLabel;
        if (!showTypeLabel) {
            typeNames = buildTypeNames();
        }
    }

    /**
     * Built once per adapter. The keys live and liveuser share one label.
     */
    private android.support.v4.util.ArrayMap<String, String> buildTypeNames() {
        android.support.v4.util.ArrayMap<String, String> typeNames = new android.support.v4.util.ArrayMap<>();
        typeNames.put("match", "赛事");
        typeNames.put("activity", "活动");
        typeNames.put("course", "课程");
        typeNames.put("study", "学习圈");
        typeNames.put("news", "新闻");
        typeNames.put("teacher", "名师");
        typeNames.put("video", "视频");
        typeNames.put("appoint", "预约");
        typeNames.put("live", "直播");
        typeNames.put("liveuser", "直播");
        typeNames.put("award", "打赏");
        typeNames.put("livevip", "直播包时");
        typeNames.put("recharge", "余额充值");
        typeNames.put("vote", "投票");
        typeNames.put("recruit", "招聘");
        return typeNames;
    }

    protected void bindOrder(BaseViewHolder helper, OrderEntity order) {
        View root = helper.getView(R.id.order_item_root);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) root.getLayoutParams();
        // The layout position counts header views, so they are subtracted. Only the first order
        // row gets a 10 dp top gap, and every other row is reset to 0 because rows are recycled.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        if (position == 0) {
            layoutParams.topMargin = UIUtils.dp2px(10.0F);
        } else {
            layoutParams.topMargin = 0;
        }
        // Setting the params back makes the view apply the changed margin.
        root.setLayoutParams(layoutParams);

        helper.setText(R.id.tv_order_item_name, order.productName);
        helper.setText(R.id.tv_order_item_content, order.productDesc);

        if (order.orderTime > 0) {
            // Example output: 2023.01.05 09:30:00. Orders with orderTime 0 or less get an empty
            // date view.
            String date = DateUtils.formatDate(order.orderTime, "yyyy.MM.dd HH:mm:ss");
            helper.setText(R.id.tv_order_item_date, date);
        } else {
            helper.setText(R.id.tv_order_item_date, "");
        }

        helper.setText(R.id.tv_order_item_price, mContext.getString(R.string.user_price_format, MathUtils.formatTwoDecimals(order.totalPrice)));

        String type;
        // The assignment inside the condition runs only when the first two checks pass. A pType
        // missing from the map gives null, which hides the label just as an empty name does.
        if (!showTypeLabel && typeNames != null && !TextUtils.isEmpty(type = typeNames.get(order.pType))) {
            helper.setGone(R.id.tv_order_item_type, true);
            helper.setText(R.id.tv_order_item_type, type);
        } else {
            helper.setGone(R.id.tv_order_item_type, false);
        }

        // Status values outside 0 to 8 keep this fallback text.
        String status = "查看详情";
        switch (order.status) {
            case 0:
                status = mContext.getString(R.string.user_order_un_paid);
                break;
            case 1:
                // type 为 4 时 status=1 显示“已完成”而不是“已付款”
                if (4 == order.type) {
                    status = mContext.getString(R.string.user_order_finished);
                } else {
                    status = mContext.getString(R.string.user_order_been_paid);
                }
                break;
            case 2:
                status = mContext.getString(R.string.user_order_refunding);
                break;
            case 3:
                status = mContext.getString(R.string.user_refund_success);
                break;
            case 4:
                status = mContext.getString(R.string.user_refund_failed);
                break;
            case 5:
                status = mContext.getString(R.string.user_order_finished);
                break;
            case 6:
                status = mContext.getString(R.string.user_has_been_rejected_refund);
                break;
            case 7:
                status = mContext.getString(R.string.user_has_been_agreed_refund);
                break;
            case 8:
                status = mContext.getString(R.string.user_plat_has_been_agreed_refund);
                break;
            default:
                break;
        }
        helper.setText(R.id.tv_order_item_status, status);
    }


    @Override
    protected void convert(BaseViewHolder helper, OrderEntity item) {
        bindOrder(helper, item);
    }
}
