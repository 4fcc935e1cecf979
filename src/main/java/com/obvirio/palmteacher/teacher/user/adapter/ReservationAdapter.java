/*
 * Shows reservations in user_item_my_reservation rows with the course, teacher, booker, time and a
 * status label. The constructor builds statusNames once. bindReservation, reached through convert
 * for each row, looks up the label for the reservation's numeric status.
 */
package com.obvirio.palmteacher.teacher.user.adapter;

import com.obvirio.common.utils.DateUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.entity.ReservationEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * <pre>
 *      desc   : 预约  Adapter
 * </pre>
 */

public class ReservationAdapter extends BaseQuickAdapter<ReservationEntity, BaseViewHolder> {

    /**
     * Maps status codes 1 to 4 to their display labels; the keys are boxed Integers.
     */
    private android.support.v4.util.ArrayMap<Integer, String> statusNames;

    public ReservationAdapter(List<ReservationEntity> data) {
        super(R.layout.user_item_my_reservation, data);
        statusNames = buildStatusNames();
    }

    private android.support.v4.util.ArrayMap<Integer, String> buildStatusNames() {
        android.support.v4.util.ArrayMap<Integer, String> statusNames = new android.support.v4.util.ArrayMap<>();
        statusNames.put(1, "待处理");
        statusNames.put(2, "预约成功");
        statusNames.put(3, "预约失败");
        statusNames.put(4, "已完成");
        return statusNames;
    }


    protected void bindReservation(BaseViewHolder helper, ReservationEntity reservation) {
        helper.setText(R.id.tv_my_reserve_item_title, reservation.courseName);
        helper.setText(R.id.tv_my_reserve_item_teacher, reservation.teacherName);
        helper.setText(R.id.tv_my_reserve_item_booking_person, reservation.userName);

        // Only a positive time is formatted. Otherwise the time view is cleared.
        if (reservation.time > 0) {
            // Shows month and day in Chinese style with hours and minutes, and no year.
            String date = DateUtils.formatDate(reservation.time, "MM月dd日 HH:mm");
            helper.setText(R.id.tv_my_reserve_item_time, date);
        } else {
            helper.setText(R.id.tv_my_reserve_item_time, "");
        }

        // A status outside 1 to 4 has no entry, so get returns null for this text.
        helper.setText(R.id.tv_my_reserve_item_status, statusNames.get(reservation.status));
    }

    @Override
    protected void convert(BaseViewHolder helper, ReservationEntity item) {
        bindReservation(helper, item);
    }
}
