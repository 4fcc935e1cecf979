/*
 * Holds one chat message or contact-request event, with both the local view (user, otherUser) and
 * the wire view (sender, receiver), plus a Type separating contact requests from chat and a
 * FlowType for direction. The nested enums carry lowercase string values, which the cursor mappers
 * compare against the type and flow_type columns to restore the enum constants.
 */
package com.obvirio.xmpp.entity;

import com.obvirio.common.entity.BaseEntity;

/**
 * 聊天消息即时消息体
 */

public class XmppMessage extends BaseEntity {

    public String user; // 当前登录用户
    public String otherUser; // 和当前登录用户交互的其他用户
    public String sender;
    public String receiver;
    public String content;
    public int duration;
    public String bodyType; // Specific content type
    public long time = 0;
    public int result;
    public Type type;
    public FlowType flowType;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(
                "XmppMessage{" + "id = " + id
                        + ", user = " + user
                        + ", otherUser = " + otherUser
                        + ", content = " + content
                        + ", time = " + time
                        + ", onLocationChanged = " + result
                        + ", duration = " + duration
        );
        // A null type or flowType prints as "null" instead of calling getValue.
        builder.append(", type = " + (type == null ? "null" : type.getValue()));
        builder.append(", flowType = " + (flowType == null ? "null" : flowType.getValue()));
        builder.append(", bodyType = " + bodyType + "}");
        return builder.toString();
    }

    /**
     * When MessageCursorMapper reads a stored string, anything other than add, agree or reject
     * comes back as CHAT.
     */
    public enum Type {
        ADD("add"),
        AGREE("agree"),
        REJECT("reject"),
        CHAT("chat");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum FlowType {
        SEND("send"),
        RECEIVE("receive");

        private final String value;

        FlowType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
