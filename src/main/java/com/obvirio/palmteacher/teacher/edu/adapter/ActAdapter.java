/*
 * Binds activity and contest entries to edu_item_act rows in a BaseQuickAdapter list. The
 * constructor builds a status-code-to-label table once, then for each row convert casts the raw
 * item to ActAndContestEntity and hands it to bindActItem. bindActItem fills the cover image,
 * title, brief introduction, the formatted enrolled and comment counts, and a status label looked
 * up in that table.
 */
package com.obvirio.palmteacher.teacher.edu.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.palmteacher.teacher.edu.R;
import com.obvirio.palmteacher.teacher.edu.entity.ActAndContestEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 活动item adapter,只涉及item的绘制过程
 */
public class ActAdapter extends BaseQuickAdapter {

    /**
     * Status code to display label, filled in the constructor so it is ready before any row is
     * bound.
     */
    private android.support.v4.util.ArrayMap<Integer, String> statusMap;

    public ActAdapter(List<ActAndContestEntity> data) {
        super(R.layout.edu_item_act, data);
        statusMap = buildStatusMap();
    }

    /**
     * Codes 0 to 6 and 9 have labels; any other code, such as 7 or 8, has no entry and falls back
     * in bindActItem.
     */
    private android.support.v4.util.ArrayMap<Integer, String> buildStatusMap() {
        android.support.v4.util.ArrayMap<Integer, String> map = new android.support.v4.util.ArrayMap<>();
        map.put(0, "新增");
        map.put(1, "审核中");
        map.put(9, "已下架");
        map.put(5, "已结束");
        map.put(6, "审核通过");
        map.put(2, "已发布");
        map.put(3, "未通过审核");
        map.put(4, "已开始");
        return map;
    }

    protected void bindActItem(BaseViewHolder helper, ActAndContestEntity item) {
        ImageView ivActItemPic = (ImageView) helper.getView(R.id.iv_act_item_pic);
        ImageLoader.loadImage(mContext, item.coverPhoto, ivActItemPic, R.drawable.image_null_default);
        helper.setText(R.id.tv_act_item_title, item.title);
        helper.setText(R.id.tv_act_item_desc, item.briefIntroduction);
        // Both counts go into one format string, so the resource must take two arguments in this
        // order.
        String enrollCommentCountText = mContext.getString(R.string.edu_act_item_count_format, item.enrolledNum, item.commentCount);
        helper.setText(R.id.tv_act_item_enroll_comment_count, enrollCommentCountText);
        // For an unmapped code such as 7, get returns null and the edu_other_status text is shown
        // instead.
        String statusStr = statusMap.get(item.status);
        statusStr = TextUtils.isEmpty(statusStr) ? mContext.getString(R.string.edu_other_status) : statusStr;
        helper.setText(R.id.tv_act_item_status, statusStr);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be ActAndContestEntity; any other type throws ClassCastException here.
        bindActItem(helper, (ActAndContestEntity) item);
    }
}
