/*
 * Turns a database cursor into an XmppMessage or subclass, and serves as an RxJava Function
 * through apply. toEntity asks the subclass for an instance via newEntity. When that returns null,
 * it falls back to createMessage, which finds the concrete class from the generic type argument
 * declared along the mapper's superclass chain. An empty cursor yields a blank entity; otherwise
 * every message column, including type and result, is copied and the two string columns are turned
 * back into enums.
 */
package com.obvirio.xmpp.mapper;

import android.database.Cursor;

import com.obvirio.xmpp.entity.XmppMessage;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 将数据库结果集处理成指定的{@link XmppMessage}及子类
 */

public abstract class MessageCursorMapper<T extends XmppMessage> implements CursorMapper<T> {

    public abstract T newEntity();

    /**
     * Emitted when a query finds no row: an empty entity, whose id 0 marks it as not stored.
     */
    public T defaultEntity() {
        T entity = newEntity();
        return entity != null ? entity : createMessage();
    }

    /**
     * 通过反射的方式创建实体类
     */
    @SuppressWarnings("unchecked")
    private T createMessage() {
        T message = null;
        Class entityClass =
                null;
        Class subClass = getClass();
        // For DefaultMessageMapper, the first step reads MessageCursorMapper<XmppMessage> and
        // resolves XmppMessage. A raw subclass with no type argument climbs past Object, ends the
        // loop with nothing found, and gets a plain XmppMessage.
        while (entityClass == null && subClass != null) {
            entityClass = resolveEntityClass(subClass);
            subClass = subClass.getSuperclass();
        }
        if (entityClass == null) {
            message = (T) new XmppMessage();
        } else {
            try {
                message = (T) entityClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return message;
    }

    private Class resolveEntityClass(Class subClass) {
        Type superClass = subClass.getGenericSuperclass();
        if (superClass instanceof ParameterizedType) { // 判断 superClass 是否为泛型类型
            // 如果是泛型类型，则强制转换为参数化类型，然后获取其实际类型参数
            Type[] typeArgs = ((ParameterizedType) superClass).getActualTypeArguments();
            for (Type typeArg : typeArgs) {
                // Only a concrete Class argument counts; a type variable such as an unbound T is
                // skipped.
                if (typeArg instanceof Class && XmppMessage.class.isAssignableFrom((Class<?>) typeArg)) {
                    return (Class) typeArg;
                }
            }
        }
        return null;
    }

    public T toEntity(Cursor cursor) {
        T message = newEntity();
        if (message == null) {
            message = createMessage();
            // Null here means reflection failed inside createMessage.
            if (message == null) {
                throw new IllegalStateException("The generic class should be initialized first");
            }
        }
        // With no rows, the blank entity is returned without reading any column.
        if (cursor.getCount() <= 0) {
            return message;
        }
        message.id = cursor.getInt(cursor.getColumnIndex("id"));
        message.content = cursor.getString(cursor.getColumnIndex("content"));
        message.duration = cursor.getInt(cursor.getColumnIndex("duration"));
        message.time = cursor.getLong(cursor.getColumnIndex("time"));
        message.user = cursor.getString(cursor.getColumnIndex("user_name"));
        message.otherUser = cursor.getString(cursor.getColumnIndex("other_name"));
        message.sender = cursor.getString(cursor.getColumnIndex("user_from"));
        message.receiver = cursor.getString(cursor.getColumnIndex("user_to"));
        message.bodyType = cursor.getString(cursor.getColumnIndex("body_type"));
        message.result = cursor.getInt(cursor.getColumnIndex("result"));
        String flowTypeStr = cursor.getString(cursor.getColumnIndex("flow_type"));

        String typeStr = cursor.getString(cursor.getColumnIndex("type"));
        // Both enum columns must be non-null; a null flow_type or type stops mapping with
        // IllegalArgumentException.
        if (flowTypeStr == null) {
            throw new IllegalArgumentException("The flowType value is null");
        }
        message.flowType = flowTypeStr.equals(XmppMessage.FlowType.RECEIVE.getValue())
                ? XmppMessage.FlowType.RECEIVE
                : XmppMessage.FlowType.SEND;
        if (typeStr == null) {
            throw new IllegalArgumentException("The type value is null");
        }
        // Matching is exact and case-sensitive: "add", "agree" and "reject" map to their
        // constants, and anything else, e.g. "chat" or "ADD", becomes CHAT.
        message.type = typeStr.equals(XmppMessage.Type.ADD.getValue())
                ? XmppMessage.Type.ADD
                : typeStr.equals(XmppMessage.Type.AGREE.getValue())
                ? XmppMessage.Type.AGREE
                : typeStr.equals(XmppMessage.Type.REJECT.getValue())
                ? XmppMessage.Type.REJECT : XmppMessage.Type.CHAT;
        return message;
    }

    @Override
    public T apply(Cursor cursor) throws Exception {
        return toEntity(cursor);
    }
}
