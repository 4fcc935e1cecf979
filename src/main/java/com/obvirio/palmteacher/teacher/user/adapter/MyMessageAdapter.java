package com.obvirio.palmteacher.teacher.user.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.obvirio.common.utils.DateUtils;
import com.obvirio.common.utils.ImageLoaderUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.entity.ChatMessageEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyMessageAdapter extends BaseQuickAdapter<ChatMessageEntity, BaseViewHolder> {
    public MyMessageAdapter(List<ChatMessageEntity> data) {
        super(R.layout.user_item_my_message, data);
    }

    protected void bindMessage(BaseViewHolder helper, ChatMessageEntity item) {
        ImageView iv = helper.getView(R.id.iv_my_message_avatar);
        // The name falls back from nickName to realName to userName, taking the first non-empty
        // one. chatUser must be non-null.
        if (!TextUtils.isEmpty(item.chatUser.nickName)) {
            helper.setText(R.id.tv_my_message_name, item.chatUser.nickName);
        } else if (!TextUtils.isEmpty(item.chatUser.realName)) {
            helper.setText(R.id.tv_my_message_name, item.chatUser.realName);
        } else {
            helper.setText(R.id.tv_my_message_name, item.chatUser.userName);
        }
        helper.setText(R.id.tv_my_message_content, item.content);
        // Only positive times are formatted; otherwise the time view is cleared on this bind.
        if (item.time > 0) {
            helper.setText(R.id.tv_my_message_time, DateUtils.formatTime(item.time));
        } else {
            helper.setText(R.id.tv_my_message_time, "");
        }
        if (TextUtils.isEmpty(item.chatUser.avatar)) {
            iv.setImageResource(R.drawable.ic_default_avatar);
        } else {
            ImageLoaderUtils.loadImageWithDefaults(mContext, item.chatUser.avatar, iv, R.drawable.ic_default_avatar);
        }

        // The count text is set only for result > 0 and is capped from 100 on. Example: 7 gives
        // "7" and 150 gives "99+".
        if (item.result > 0) {
            helper.setGone(R.id.tv_my_message_count, true);
            if (item.result < 100) {
                helper.setText(R.id.tv_my_message_count, String.valueOf(item.result));
            } else {
                helper.setText(R.id.tv_my_message_count, "99+");
            }
        } else {
            helper.setGone(R.id.tv_my_message_count, false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatMessageEntity item) {
        bindMessage(helper, item);
    }
}
