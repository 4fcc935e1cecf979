/*
 * Shows point records in user_item_point_record rows with the date, description, point change and
 * remaining balance. convert hands each record to bindPointRecord.
 */
package com.obvirio.palmteacher.teacher.user.adapter;

import android.text.TextUtils;

import com.obvirio.common.utils.DateUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.entity.PointRecordEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * <pre>
 *      desc   : 积分记录  Adapter
 * </pre>
 */

public class PointRecordAdapter extends BaseQuickAdapter<PointRecordEntity, BaseViewHolder> {

    public PointRecordAdapter(List<PointRecordEntity> data) {
        super(R.layout.user_item_point_record, data);
    }

    /**
     * Every view is rewritten on each bind, since rows are recycled between records.
     */
    protected void bindPointRecord(BaseViewHolder helper, PointRecordEntity point) {
        //显示对应的时间
        String date = DateUtils.formatDate(point.time, "yyyy-MM-dd");
        helper.setText(R.id.tv_point_record_item_time, date);

        //显示描述
        helper.setText(R.id.tv_point_record_item_desc, point.desc);

        // The shown change is the operation text followed by variablePoint. For example, operation
        // + and variablePoint 5 give +5. A null or empty operation becomes an empty string, so the
        // number appears alone rather than after the text null.
        String operation = point.operation;
        //判空
        if (TextUtils.isEmpty(operation)) {
            operation = "";
        }
        // 拼接字符串
        String variable = operation + point.variablePoint;
        //显示改变的积分
        helper.setText(R.id.tv_point_record_item_value, variable);
        //显示余额
        helper.setText(R.id.tv_point_record_item_balance, mContext.getString(R.string.user_point_balance_format, point.balance));
    }

    @Override
    protected void convert(BaseViewHolder helper, PointRecordEntity pointRecordEntity) {
        bindPointRecord(helper, pointRecordEntity);
    }
}
