/*
 * Adapter for top-level comments. Each row shows an avatar with a default image, the nickname, the
 * text, a formatted time, and a like counter whose selected state follows item.thumb; taps on the
 * counter are reported as child clicks.
 */
package com.obvirio.palmteacher.teacher.edu.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.obvirio.comment.entity.Comment;
import com.obvirio.common.utils.DateUtils;
import com.obvirio.common.utils.ImageLoaderUtils;
import com.obvirio.palmteacher.teacher.edu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @文件描述：评论列表的adapter
 */

public class CommentAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {
	public CommentAdapter(List data) {
		super(R.layout.edu_item_comment, data);
	}
	protected void bindComment(BaseViewHolder helper, Comment item) {
		ImageView avatarImg = helper.getView(R.id.iv_comment_item_avatar);
		ImageLoaderUtils.loadImageWithDefaults(mContext, item.avatar, avatarImg, R.drawable.ic_default_avatar);
		helper.setText(R.id.tv_comment_item_name , item.nickName);
		helper.setText(R.id.tv_comment_item_content, item.text);
		// When the date is zero or less, the time view is cleared.
		if(item.date > 0) {
			String commentTimeStr = DateUtils.formatTime(item.date);
			helper.setText(R.id.tv_comment_item_time, commentTimeStr);
		} else {
			// Row views are reused, so without this explicit empty text a recycled row would keep
			// the time of an earlier comment.
			helper.setText(R.id.tv_comment_item_time, "");
		}
		TextView likeCountTv = helper.getView(R.id.tv_comment_item_like_count);
		helper.setText(R.id.tv_comment_item_like_count, String.valueOf(item.up));
		// The selected state is set on every bind, true or false, so a reused row never keeps the
		// previous item's state.
		likeCountTv.setSelected(item.thumb);
		// Taps on the counter go to the adapter's item-child click listener instead of the row
		// click.
		helper.addOnClickListener(R.id.tv_comment_item_like_count);
	}

	@Override
	protected void convert(BaseViewHolder helper, Comment item) {
		Comment comment = (Comment) item;
		bindComment(helper, comment);
	}
}
