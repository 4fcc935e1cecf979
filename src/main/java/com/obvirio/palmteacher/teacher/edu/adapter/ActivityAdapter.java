/*
 * List adapter that binds ActAndContestEntity items into activity rows showing a cover image,
 * title, summary, a formatted enrolled and comment count, and a status label. Labels come from a
 * status-code map built once per adapter, with a string resource as the fallback for unmapped
 * codes.
 */
package com.obvirio.palmteacher.teacher.edu.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.obvirio.common.utils.ImageLoaderUtils;
import com.obvirio.palmteacher.teacher.edu.R;
import com.obvirio.palmteacher.teacher.edu.entity.ActAndContestEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @文件描述：活动列表的adapter
 */

public class ActivityAdapter extends BaseQuickAdapter {
	/**
	 * Status code to label lookup, built once in the constructor and only read afterwards.
	 */
	private android.support.v4.util.ArrayMap<Integer, String> statusMap;

	public ActivityAdapter(List data) {
		super(R.layout.edu_item_act, data);
		statusMap = buildStatusMap();
	}

	/**
	 * Codes 0 to 6 and 9 are mapped; 7, 8 and any other code have no entry.
	 */
	private android.support.v4.util.ArrayMap<Integer, String> buildStatusMap() {
		android.support.v4.util.ArrayMap<Integer, String> statusMap = new android.support.v4.util.ArrayMap<>();
		statusMap.put(0, "新增");
		statusMap.put(1, "审核中");
		statusMap.put(9, "已下架");
		statusMap.put(5, "已结束");
		statusMap.put(6, "审核通过");
		statusMap.put(2, "已发布");
		statusMap.put(3, "未通过审核");
		statusMap.put(4, "已开始");
		return statusMap;
	}

	protected void bindActivity(BaseViewHolder helper, ActAndContestEntity item) {
		ImageView picImg = helper.getView(R.id.iv_act_item_pic);
		ImageLoaderUtils.loadImage(mContext, item.coverPhoto, picImg, R.drawable.image_null_default);
		helper.setText(R.id.tv_act_item_title, item.title);
		helper.setText(R.id.tv_act_item_desc, item.briefIntroduction);
		String enrollCountAndCommentCount = mContext.getString(R.string.edu_act_item_count_format, item.enrolledNum, (item.commentCount));
		helper.setText(R.id.tv_act_item_enroll_comment_count, enrollCountAndCommentCount);
		// An unmapped code such as 7 returns null here and falls back to edu_other_status.
		String status = statusMap.get(item.status);
		if (TextUtils.isEmpty(status)) {
			status = mContext.getString(R.string.edu_other_status);
		}
		helper.setText(R.id.tv_act_item_status, status);

	}

	@Override
	protected void convert(BaseViewHolder helper, Object item) {
		// Every data element must be an ActAndContestEntity; anything else fails this cast.
		ActAndContestEntity activity = (ActAndContestEntity) item;
		bindActivity(helper, activity);
	}
}
