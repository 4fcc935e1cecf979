/*
 * Binds each complaint record to a row of the user_item_my_complain layout: convert, called by
 * BaseQuickAdapter for every visible row, hands the item to bindComplain, which fills in the
 * complainer's avatar and name, the creation time and the description.
 */
package com.obvirio.palmteacher.teacher.user.adapter;

import android.widget.ImageView;

import com.obvirio.common.utils.DateUtils;
import com.obvirio.common.utils.ImageLoaderUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.entity.ComplainEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * <pre>
 *      desc   : 举报记录  Adapter
 * </pre>
 */

public class ComplainAdapter extends BaseQuickAdapter<ComplainEntity, BaseViewHolder> {

    public ComplainAdapter(List<ComplainEntity> data) {
        super(R.layout.user_item_my_complain, data);
    }

    /**
     * Every view is set on every call, because row views are recycled and a view left untouched
     * would still show the previous item's value.
     */
    protected void bindComplain(BaseViewHolder helper, ComplainEntity complain) {
        //显示举报人头像
        ImageView avatar = (ImageView) helper.getView(R.id.iv_complain_item_avatar);
        ImageLoaderUtils.loadImageWithDefaults(mContext, complain.complainerAvatar, avatar, R.drawable.ic_default_avatar);
        //显示举报人名称
        helper.setText(R.id.tv_complain_item_name, complain.complainerName);
        //如果创建时间大于0，格式化时间
        if (complain.createDate > 0) {
            String date = DateUtils.formatTime(complain.createDate);
            //显示对应的时间
            helper.setText(R.id.tv_complain_item_time, date);
        } else {
            // A createDate of 0 or less clears the time text instead of leaving a stale value from
            // a recycled row.
            helper.setText(R.id.tv_complain_item_time, "");
        }
        //显示对应的投诉描述
        helper.setText(R.id.tv_complain_item_content, complain.description);
    }

    @Override
    protected void convert(BaseViewHolder helper, ComplainEntity item) {
        bindComplain(helper, item);
    }
}
