/*
 * Maps cursor rows to plain XmppMessage objects, supplying a direct instance so no reflection is
 * needed.
 */
package com.obvirio.xmpp.mapper;

import com.obvirio.xmpp.entity.XmppMessage;

/**
 * 默认的消息映射类，将数据库结果集转换成{@link XmppMessage}
 */

public class DefaultMessageMapper extends MessageCursorMapper<XmppMessage> {

    @Override
    public XmppMessage newEntity() {
        return new XmppMessage();
    }
}
