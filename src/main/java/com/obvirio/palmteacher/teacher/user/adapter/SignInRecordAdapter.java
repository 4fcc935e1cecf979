/*
 * Shows sign-in records as day cells in user_item_sign_in_record rows. Each cell has a tag for
 * days signed in, the day of the month, the week text, and a selected state on the cell that falls
 * on the current day. convert passes each record to bindSignInRecord.
 */
package com.obvirio.palmteacher.teacher.user.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.obvirio.common.utils.DateUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.entity.SignInRecordEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * <pre>
 *      desc   : 签到记录   Adapter
 * </pre>
 */

public class SignInRecordAdapter extends BaseQuickAdapter<SignInRecordEntity, BaseViewHolder> {

    public SignInRecordAdapter(List<SignInRecordEntity> data) {
        super(R.layout.user_item_sign_in_record, data);
    }

    protected void bindSignInRecord(BaseViewHolder helper, SignInRecordEntity record) {
        // Kept as a TextView because both its text and its selected state are set below.
        TextView dateTV = (TextView) helper.getView(R.id.tv_sign_in_record_item_date);
        //是否签到
        if (record.isSignIn) {
            //显示已签到
            helper.setGone(R.id.tv_sign_in_record_item_tag, true);
        } else {
            //隐藏
            helper.setGone(R.id.tv_sign_in_record_item_tag, false);
        }
        //日期
        String date = DateUtils.formatDate(record.date, "dd");
        // If formatting yields an empty string the text is not set, so a recycled view keeps the
        // day it showed before.
        if (!TextUtils.isEmpty(date)) {
            dateTV.setText(date);
        }

        // The record of today, as of this bind, is marked.
        if (DateUtils.isSameDay(record.date, System.currentTimeMillis())) {
            dateTV.setSelected(true);
        } else {
            dateTV.setSelected(false);
        }
        //显示对应的星期
        helper.setText(R.id.tv_sign_in_record_item_week, record.week);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignInRecordEntity signInRecordEntity) {
        bindSignInRecord(helper, signInRecordEntity);
    }
}
