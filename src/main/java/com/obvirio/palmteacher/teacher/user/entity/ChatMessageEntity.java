/*
 * An XMPP message paired with the chat partner user it belongs to.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.xmpp.entity.XmppMessage;
import com.obvirio.xmpp.entity.XmppUser;

/**
 * 聊天消息实体类（和xmpp的类命名一样只是用于区分）
 * <p/>
 */

public class ChatMessageEntity extends XmppMessage {
    public XmppUser chatUser;
}
