/*
 * List adapter that binds ActAndContestEntity items into contest rows showing a cover image,
 * title, summary, a price label, enrolled and comment counts, and a status label. The price is
 * chosen from the negotiable flag and enrolMoney, and the status comes from a per-adapter code map
 * with a string resource fallback.
 */
package com.obvirio.palmteacher.teacher.edu.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.obvirio.common.utils.ImageLoaderUtils;
import com.obvirio.common.utils.MathUtils;
import com.obvirio.palmteacher.teacher.edu.R;
import com.obvirio.palmteacher.teacher.edu.entity.ActAndContestEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

/**
 * @文件描述：比赛列表的adapter
 */

public class ContestAdapter extends BaseQuickAdapter {
	private android.support.v4.util.ArrayMap<Integer, String> statusMap;

	public ContestAdapter(List data) {
		super(R.layout.edu_item_contest, data);
		statusMap = buildStatusMap();
	}

	/**
	 * The codes and labels are the same as in the activity list: 0 to 6 and 9 are mapped, and all
	 * other codes fall back.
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

	protected void bindContest(BaseViewHolder helper, ActAndContestEntity item) {
		ImageView picImg = helper.getView(R.id.iv_contest_item_pic);
		ImageLoaderUtils.loadImage(mContext, item.coverPhoto, picImg, R.drawable.image_null_default);
		helper.setText(R.id.tv_contest_item_title, item.title);
		helper.setText(R.id.tv_contest_item_desc, item.briefIntroduction);
		// Negotiable takes precedence over any fee. Otherwise a non-zero enrolMoney is formatted
		// into edu_price_format_str, and zero shows edu_free. Example: negotiable with enrolMoney
		// 50 still shows edu_negotiation.
		String price;
		if (item.negotiable) {
			price = mContext.getString(R.string.edu_negotiation);
		} else if (item.enrolMoney != 0) {
			price = String.format(Locale.getDefault(), mContext.getString(R.string.edu_price_format_str), MathUtils.formatNumber(item.enrolMoney));
		} else {
			price = mContext.getString(R.string.edu_free);
		}
		helper.setText(R.id.tv_contest_item_price, price);
		String enrollCountAndCommentCount = mContext.getString(R.string.edu_act_item_count_format, item.enrolledNum, (item.commentCount));
		helper.setText(R.id.tv_contest_item_enroll_comment_count, enrollCountAndCommentCount);
		// A code with no map entry, such as 8, gives null here and is replaced with
		// edu_other_status.
		String status = statusMap.get(item.status);
		if (TextUtils.isEmpty(status)) {
			status = mContext.getString(R.string.edu_other_status);
		}
		helper.setText(R.id.tv_contest_item_status, status);
	}

	@Override
	protected void convert(BaseViewHolder helper, Object item) {
		// Every data element must be an ActAndContestEntity, or this cast throws.
		ActAndContestEntity contest = (ActAndContestEntity) item;
		bindContest(helper, contest);
	}
}
