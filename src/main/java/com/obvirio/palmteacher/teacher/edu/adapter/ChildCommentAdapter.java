/*
 * Adapter for the replies under a comment. Each row renders one styled line made of the sender,
 * the reply word, the recipient, a full-width colon and the text, with both names in the accent
 * color and a placeholder string for empty names.
 */
package com.obvirio.palmteacher.teacher.edu.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.obvirio.comment.entity.Comment;
import com.obvirio.palmteacher.teacher.edu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @文件描述：评论的回复列表的adapter
 */

public class ChildCommentAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {
	public ChildCommentAdapter(List data) {
		super(R.layout.edu_item_comment_child, data);
	}

	protected void bindChildComment(BaseViewHolder helper, Comment item) {
		// Null or empty names are replaced with edu_unknown_nickname, so the colored ranges cover
		// visible placeholder text instead of nothing.
		String nickName = TextUtils.isEmpty(item.nickName) ? mContext.getString(R.string.edu_unknown_nickname) : item.nickName;
		String sinName = TextUtils.isEmpty(item.sibName) ? mContext.getString(R.string.edu_unknown_nickname) : item.sibName;
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append(nickName);
		ForegroundColorSpan nickSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimaryAccent));
		// Each range needs its own span object, because setting the same span object a second time
		// on a Spannable moves it instead of adding another.
		ForegroundColorSpan sinNickSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimaryAccent));
		int nickLength = nickName.length();
		sb.append(mContext.getString(R.string.edu_reply));
		int start = sb.length();
		sb.append(sinName).append("：");
		// The -1 leaves the full-width colon uncolored. Example: nick Ann with a two-character
		// reply word colors 0 to 3, and recipient Bob then spans 5 to 8.
		int end = sb.length() - 1;
		sb.append(item.text);
		sb.setSpan(nickSpan, 0, nickLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(sinNickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		helper.setText(R.id.tv_comment_child_item_content, sb);
	}
	@Override
	protected void convert(BaseViewHolder helper, Comment item) {
		Comment comment = (Comment) item;
		bindChildComment(helper, comment);
	}
}
