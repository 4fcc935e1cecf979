/*
 * Supplies LegacyMessageMapper with new ChatEntity objects. newEntity delegates to createMessage,
 * so each call yields a fresh, empty instance.
 */
package com.obvirio.palmteacher.teacher.user.chat;

import com.obvirio.palmteacher.teacher.user.entity.ChatEntity;
import com.obvirio.xmpp.mapper.LegacyMessageMapper;

public class ChatEntityCreator extends LegacyMessageMapper<ChatEntity> {
    @Override
    public ChatEntity newEntity() {
        return createMessage();
    }

    public ChatEntity createMessage() {
        return new ChatEntity();
    }
}
