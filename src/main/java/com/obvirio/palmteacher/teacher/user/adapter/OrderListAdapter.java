/*
 * Binds OrderEntity rows into the user_item_my_order layout of a BaseQuickAdapter list. The
 * library calls convert for each row shown, and convert casts the item and hands it to bindItem.
 * bindItem fills in the name, description, date, formatted price, an optional type badge and a
 * status string. It also sets the top margin so that only the first data row below any headers is
 * offset. The type badge depends on typeLabels, which the constructor builds only when hideType is
 * false.
 */
package com.obvirio.palmteacher.teacher.user.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.obvirio.common.util.DateUtil;
import com.obvirio.common.util.DisplayUtil;
import com.obvirio.common.util.PriceUtil;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.entity.OrderEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 订单列表适配器
 */
public class OrderListAdapter extends BaseQuickAdapter {
    /**
     * 是否隐藏类型显示
     */
    private boolean hideType;

    /**
     * 标签映射
     */
    private android.support.v4.util.ArrayMap<String, String> typeLabels;

    /**
     * Shows the type badge by default. Every item must be an OrderEntity because convert casts
     * each item to it.
     */
    public OrderListAdapter(List data) {
        this(data, false);
    }

    public OrderListAdapter(List<OrderEntity> data, boolean hideType) {
        super(R.layout.user_item_my_order, data);
        this.hideType = hideType;
        if (!hideType) {
            // Left null when types are hidden, so bindItem checks for null as well as hideType.
            typeLabels = buildTypeLabels();
        }
    }

    /**
     * Maps pType keys to display labels. A key not listed here gets null from the map, so its
     * badge is hidden.
     */
    private android.support.v4.util.ArrayMap<String, String> buildTypeLabels() {
        android.support.v4.util.ArrayMap<String, String> labels = new android.support.v4.util.ArrayMap<>();
        labels.put("match", "赛事");
        labels.put("activity", "活动");
        labels.put("course", "课程");
        labels.put("study", "学习圈");
        labels.put("news", "新闻");
        labels.put("teacher", "名师");
        labels.put("video", "视频");
        labels.put("recruit", "招聘");
        return labels;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (OrderEntity) item);
    }

    protected void bindItem(BaseViewHolder helper, OrderEntity entity) {
        View root = helper.getView(R.id.order_item_root);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) root.getLayoutParams();
        // The header count is subtracted so the first order row, not the first header, gets the
        // 10dp gap. Other rows are reset to 0 because views are recycled, and without the reset a
        // former first row would keep its margin further down the list.
        if (helper.getLayoutPosition() - getHeaderLayoutCount() == 0) {
            lp.topMargin = DisplayUtil.dpToPx(10.0f);
        } else {
            lp.topMargin = 0;
        }
        root.setLayoutParams(lp);

        helper.setText(R.id.tv_order_item_name, entity.productName);
        helper.setText(R.id.tv_order_item_content, entity.productDesc);
        // An orderTime of zero or less clears the date, so a recycled row does not keep the
        // previous order's date.
        if (entity.orderTime > 0) {
            String formatDate = DateUtil.format(entity.orderTime, "yyyy.MM.dd HH:mm:ss");
            helper.setText(R.id.tv_order_item_date, formatDate);
        } else {
            helper.setText(R.id.tv_order_item_date, "");
        }

        // 设置价格
        String priceText = mContext.getString(R.string.user_price_format, PriceUtil.format(entity.totalPrice));
        helper.setText(R.id.tv_order_item_price, priceText);

        // 设置类型
        if (!hideType && typeLabels != null) {
            String type = typeLabels.get(entity.pType);
            if (!TextUtils.isEmpty(type)) {
                // In BaseQuickAdapter, setGone(id, true) makes the view visible and false sets it
                // to GONE, so true here shows the badge.
                helper.setGone(R.id.tv_order_item_type, true);
                helper.setText(R.id.tv_order_item_type, type);
            } else {
                helper.setGone(R.id.tv_order_item_type, false);
            }
        } else {
            helper.setGone(R.id.tv_order_item_type, false);
        }

        // 设置状态
        String status = "查看详情";
        switch (entity.status) {
            case 0:
                status = mContext.getString(R.string.user_order_un_paid);

                break;
            case 1:
                // With status 1, orders of type 4 read as finished instead of paid.
                if (entity.type == 4) {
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
        }
        helper.setText(R.id.tv_order_item_status, status);
    }
}
