/*
 * Renders XMPP chat messages from a live room in user_item_live_chat rows, each as a single text
 * line of the form sender：body. convert passes each Message to bindMessage.
 */
package com.obvirio.palmteacher.teacher.user.adapter;

import android.text.TextUtils;

import com.obvirio.palmteacher.teacher.user.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.parts.Resourcepart;

/**
 * <pre>
 *      desc   : 直播页面的聊天消息   Adapter
 * </pre>
 */

public class LiveChatAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {

    public LiveChatAdapter(List<Message> data) {
        super(R.layout.user_item_live_chat, data);
    }

    protected void bindMessage(BaseViewHolder helper, Message msg) {
        Jid from = msg.getFrom();
        StringBuilder text = new StringBuilder();
        if (from != null) {
            //获取消息发送者名称
            Resourcepart resourcepart = from.getResourceOrEmpty();
            if (resourcepart != null && !TextUtils.isEmpty(resourcepart.toString())) {
                text.append(resourcepart.toString());
                text.append("：");
            }
        }
        //消息不带发送者信息时显示为游客
        if (TextUtils.isEmpty(text)) {
            text.append("游客：");
        }
        //拼接消息信息（发言内容）
        if (!TextUtils.isEmpty(msg.getBody())) {
            text.append(msg.getBody());
        }
        helper.setText(R.id.tv_live_chat_item_content, text);
    }

    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        bindMessage(helper, item);
    }
}
