/*
 * Supplies MessageCursorMapper with new ChatMessageEntity objects. Since newEntity returns one as
 * an XmppMessage, ChatMessageEntity has to stay an XmppMessage subtype.
 */
package com.obvirio.palmteacher.teacher.user.chat;

import com.obvirio.palmteacher.teacher.user.entity.ChatMessageEntity;
import com.obvirio.xmpp.entity.XmppMessage;
import com.obvirio.xmpp.mapper.MessageCursorMapper;

public class ChatMessageCreator extends MessageCursorMapper {

    @Override
    public XmppMessage newEntity() {
        return createMessage();
    }

    public ChatMessageEntity createMessage() {
        return new ChatMessageEntity();
    }
}
