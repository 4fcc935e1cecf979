/*
 * Shows the live durations with their prices and keeps one row marked as selected.
 * selectedPosition is a data index that excludes headers. setSelectedPosition changes it and
 * refreshes the old and new rows, and bindDuration compares each row's data index against it to
 * set the selected state.
 */
package com.obvirio.palmteacher.teacher.user.adapter;

import com.obvirio.common.utils.MathUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.entity.LiveDurationEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * <pre>
 *      desc   : 直播的时长  Adapter
 * </pre>
 */

public class LiveDurationAdapter extends BaseQuickAdapter<LiveDurationEntity, BaseViewHolder> {

    public LiveDurationAdapter(List<LiveDurationEntity> data) {
        super(R.layout.user_item_live_duration, data);
    }

    /**
     * Starts at 0, so the first item counts as selected until another position is set.
     */
    private int selectedPosition = 0;

    /**
     * 获取选中的时长
     *
     * @return 时长
     */
    public LiveDurationEntity getSelectedItem() {
        return getItem(selectedPosition);
    }

    public void setSelectedPosition(int pos) {
        if (this.selectedPosition == pos)
            return;

        int old = this.selectedPosition;
        this.selectedPosition = pos;
        // Adapter positions include header views, so the data index is shifted. For example, with
        // one header, moving from 0 to 2 refreshes adapter rows 1 and 3.
        notifyItemChanged(old + getHeaderLayoutCount());
        notifyItemChanged(pos + getHeaderLayoutCount());
    }

    protected void bindDuration(BaseViewHolder helper, LiveDurationEntity time) {
        int adapterPosition = helper.getAdapterPosition() - getHeaderLayoutCount();
        helper.itemView.setSelected(selectedPosition == adapterPosition);
        // 显示直播时长
        helper.setText(R.id.tv_live_duration_item_duration, time.getDuration());
        // 显示价格
        helper.setText(R.id.tv_live_duration_price, mContext.getString(R.string.user_price_format, MathUtils.formatTwoDecimals(time.price)));
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveDurationEntity item) {
        bindDuration(helper, item);
    }
}
