/*
 * Adapter for course rows. Each bind tints the side line and the tag background with the accent
 * color, rebuilds up to three student chips in a container it clears first, and fills in the
 * title, date range, feature text, a price with a shrunken currency sign, a purchase count and a
 * half-scaled rating. Chips are inflated on every bind because row views are reused.
 */
package com.obvirio.palmteacher.teacher.edu.adapter;

import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvirio.common.entity.UserEntity;
import com.obvirio.common.utils.DateUtils;
import com.obvirio.common.utils.ImageLoaderUtils;
import com.obvirio.common.utils.MathUtils;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.common.widget.rattingbar.MaterialRatingBar;
import com.obvirio.palmteacher.teacher.edu.R;
import com.obvirio.palmteacher.teacher.edu.entity.CourseEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

/**
 * @文件描述：课程列表的adapter
 */

public class CourseAdapter extends BaseQuickAdapter {
	public CourseAdapter(List data) {
		super(R.layout.edu_item_course, data);
	}
	protected void bindCourse(BaseViewHolder helper, CourseEntity item) {
		TextView typeNameTv = helper.getView(R.id.tv_course_item_tag);
		int color =  mContext.getResources().getColor(R.color.colorPrimaryAccent);
		helper.setBackgroundColor(R.id.view_course_item_color_line, color);
		// The tag's background must be a GradientDrawable, such as a shape drawable, or this cast
		// throws.
		GradientDrawable typeBg  = (GradientDrawable)typeNameTv.getBackground();
		typeBg.setColor(color);
		typeNameTv.setText(item.typeName);
		LinearLayout stuContainer = helper.getView(R.id.course_item_stu_container);
		// Clearing first keeps chips from an earlier item from staying in a reused row.
		if(stuContainer.getChildCount() > 0){
			stuContainer.removeAllViews();
		}
		List<UserEntity> users = item.users;
		if(!users.isEmpty()) {
			// At most three students are shown: with five users, only the first three get chips.
			int count = users.size() > 3 ? 3 : users.size();
			for (int i = 0; i < count; i++) {
				View stuItem = LayoutInflater.from(mContext).inflate(R.layout.edu_course_item_stu, stuContainer,false);
				ImageView avatarImg = stuItem.findViewById(R.id.iv_course_item_stu_avatar);
				TextView nameTv = stuItem.findViewById(R.id.tv_course_item_stu_name);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.rightMargin = UIUtils.dp2px(8);
				// Every chip except the last gets an 8dp right margin; the last keeps the params
				// inflated from its layout. Example with three chips: chips 0 and 1 get the margin
				// and chip 2 does not.
				if (i != count - 1) {
					stuContainer.addView(stuItem, layoutParams);
				} else {
					stuContainer.addView(stuItem);
				}

				UserEntity userEntity = users.get(i);
				ImageLoaderUtils.loadImageWithDefaults(mContext, userEntity.avatar, avatarImg, R.drawable.ic_default_avatar);
				nameTv.setText(userEntity.userName);
			}
		}
		helper.setText(R.id.tv_course_item_title, item.courseName);
		// Both dates are formatted with the same pattern and inserted into
		// edu_course_date_during_format.
		String dateDuration = String.format(mContext.getString(R.string.edu_course_date_during_format), DateUtils.formatDate(item.startDate,"yyyy年MM月dd日"), DateUtils.formatDate(item.endDate, "yyyy年MM月dd日"));
		helper.setText(R.id.tv_course_item_date, dateDuration);
		helper.setText(R.id.tv_course_item_feature, item.feature);
		String price;
		// Same rule as the contest price: negotiable wins, then a non-zero enrolFee is formatted,
		// and zero shows edu_free.
		if (item.negotiable) {
			price = mContext.getString(R.string.edu_negotiation);
		} else if (item.enrolFee != 0) {
			price = String.format(Locale.getDefault(), mContext.getString(R.string.edu_price_format_str), MathUtils.formatNumber(item.enrolFee));
		} else {
			price = mContext.getString(R.string.edu_free);
		}
		SpannableString priceStr = new SpannableString(price);
		// When the price text begins with the ¥ sign, only that first character is drawn at 70%
		// size; the negotiation and free strings are left alone unless they start with it.
		if(price.startsWith("¥")) {
			priceStr.setSpan(new RelativeSizeSpan(0.7f),0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		helper.setText(R.id.tv_course_item_price, priceStr);
		// enrolCount goes through %d, so it must be an integral type.
		helper.setText(R.id.tv_course_item_count, String.format(Locale.getDefault(),"%d人购买",item.enrolCount));
		MaterialRatingBar ratingBar = helper.getView(R.id.rating_course_item);
		// Multiplying by 1.0f avoids integer division: level 7 gives 3.5 stars rather than 3.
		ratingBar.setRating(item.level * 1.0f / 2);
	}

	@Override
	protected void convert(BaseViewHolder helper, Object item) {
		CourseEntity courseEntity = (CourseEntity) item;
		bindCourse(helper, courseEntity);
	}
}
