/*
 * Wraps an XMPP message with its sender and receiver users, and maps each message to a list view
 * type through getItemType. An adapter built on MultiItemEntity reads that type to pick the row
 * layout.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import android.text.TextUtils;

import com.obvirio.xmpp.entity.XmppMessage;
import com.obvirio.xmpp.entity.XmppUser;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 聊天实体类
 * <p/>
 */
public class ChatEntity extends XmppMessage implements MultiItemEntity {

    /**
     * 接收的消息发起方
     */
    public XmppUser fromUser;

    /**
     * 接收的消息接收方
     */
    public XmppUser toUser;

    /**
     * Received messages map to 5 to 8, and every other flow type maps to 1 to 4, with image,
     * audio, video and other in the same order in each range; for example, a sent audio body
     * returns 3.
     */
    @Override
    public int getItemType() {
        // 根据接收还是发送类型来获取相应的ViewType代码才能正确显示消息
        if (flowType == FlowType.RECEIVE) {
            // 接收的消息
            if (TextUtils.equals(bodyType, "image")) {
                // 图片消息
                return 6;
            } else if (TextUtils.equals(bodyType, "audio")) {
                // 音频消息
                return 7;
            } else if (TextUtils.equals(bodyType, "video")) {
                // 视频消息
                return 8;
            } else {
                // Any other body type, including a null one, falls back to 5, because
                // TextUtils.equals returns false when only one side is null.
                return 5;
            }
        } else {
            // This branch runs for every flow type other than RECEIVE, not just for sends.
            if (TextUtils.equals(bodyType, "image")) {
                // 图片消息
                return 2;
            } else if (TextUtils.equals(bodyType, "audio")) {
                // 音频消息
                return 3;
            } else if (TextUtils.equals(bodyType, "video")) {
                // 视频消息
                return 4;
            } else {
                return 1;
            }
        }
    }
}
