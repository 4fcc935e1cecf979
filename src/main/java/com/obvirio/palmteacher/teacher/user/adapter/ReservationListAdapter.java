/*
 * Binds ReservationEntity rows into the user_item_my_reservation layout. convert casts each item
 * and passes it to bindItem. bindItem fills in the course, teacher, booking person, a formatted
 * time and a status label looked up in a map that the constructor builds once.
 */
package com.obvirio.palmteacher.teacher.user.adapter;

import com.obvirio.common.util.DateUtil;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.entity.ReservationEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 我的预约列表适配器
 */

public class ReservationListAdapter extends BaseQuickAdapter {

    /**
     * 预约状态标签
     */
    private android.support.v4.util.ArrayMap<Integer, String> statusLabels;

    public ReservationListAdapter(List data) {
        super(R.layout.user_item_my_reservation, data);
        statusLabels = buildStatusLabels();
    }

    /**
     * Covers status codes 1 to 4 only. Any other code gets null from the map, and the status text
     * is left empty.
     */
    private android.support.v4.util.ArrayMap<Integer, String> buildStatusLabels() {
        android.support.v4.util.ArrayMap<Integer, String> labels = new android.support.v4.util.ArrayMap<>();
        labels.put(1, "待处理");
        labels.put(2, "预约成功");
        labels.put(3, "预约失败");
        labels.put(4, "已完成");
        return labels;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (ReservationEntity) item);
    }

    protected void bindItem(BaseViewHolder helper, ReservationEntity entity) {
        helper.setText(R.id.tv_my_reserve_item_title, entity.courseName);
        helper.setText(R.id.tv_my_reserve_item_teacher, entity.teacherName);
        helper.setText(R.id.tv_my_reserve_item_booking_person, entity.userName);
        // A time of zero or less clears the field, so a recycled row drops the previous
        // reservation's time.
        if (entity.time > 0) {
            String time = DateUtil.format(entity.time, "MM月dd日 HH:mm");
            helper.setText(R.id.tv_my_reserve_item_time, time);
        } else {
            helper.setText(R.id.tv_my_reserve_item_time, "");
        }
        helper.setText(R.id.tv_my_reserve_item_status, statusLabels.get(entity.status));
    }
}
