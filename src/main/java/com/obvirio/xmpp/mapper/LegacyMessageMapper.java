/*
 * Turns a database cursor row into an XmppMessage or subclass, and serves as an RxJava Function
 * through apply. toEntity gets its instance from createMessage, which finds the concrete message
 * class from the generic type argument on the mapper's superclass chain. It then copies the
 * message columns into that instance. Unlike MessageCursorMapper, it reads neither the type nor
 * the result column, so those fields keep their field defaults.
 */
package com.obvirio.xmpp.mapper;

import android.database.Cursor;

import com.obvirio.xmpp.entity.XmppMessage;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 将数据库结果集处理成指定的{@link T}
 */

public abstract class LegacyMessageMapper<T extends XmppMessage> implements CursorMapper<T> {

    public abstract T newEntity();

    /**
     * 通过反射的方式创建实体类
     */
    @SuppressWarnings("unchecked")
    private T createMessage() {
        T message = null;
        Class entityClass =
                null;
        Class subClass = getClass();
        // Walks from the runtime class upward and stops at the first class whose generic
        // superclass names an XmppMessage subtype. If no class along the chain names one, a plain
        // XmppMessage is created.
        while (entityClass == null && subClass != null) {
            entityClass = resolveEntityClass(subClass);
            subClass = subClass.getSuperclass();
        }
        if (entityClass == null) {
            message = (T) new XmppMessage();
        } else {
            // If reflection fails, the stack trace is printed and null is returned, which toEntity
            // turns into an IllegalStateException.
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
        if (superClass instanceof ParameterizedType) {
            Type[] typeArgs = ((ParameterizedType) superClass).getActualTypeArguments();
            for (Type typeArg : typeArgs) {
                if (typeArg instanceof Class && XmppMessage.class.isAssignableFrom((Class<?>) typeArg)) {
                    return (Class) typeArg;
                }
            }
        }
        return null;
    }

    public T toEntity(Cursor cursor) {
        T message = null;
        Object newObj = newEntity();
        // Because T extends XmppMessage, this test holds for every newEntity result, so the
        // message always comes from createMessage and the newEntity object is discarded.
        if (newObj == null || newObj instanceof XmppMessage) {
            message = createMessage();
            if (!(message instanceof XmppMessage)) {
                throw new IllegalStateException("The generic class should extend XmppMeesage");
            }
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
        String flowTypeStr = cursor.getString(cursor.getColumnIndex("flow_type"));
        if (flowTypeStr == null) {
            throw new IllegalArgumentException("The type value is null");
        }
        // Only the exact string "receive" gives RECEIVE; any other non-null value, such as "send"
        // or "in", gives SEND.
        message.flowType = flowTypeStr.equals(XmppMessage.FlowType.RECEIVE.getValue())
                ? XmppMessage.FlowType.RECEIVE
                : XmppMessage.FlowType.SEND;
        return message;
    }

    @Override
    public T apply(Cursor cursor) throws Exception {
        return toEntity(cursor);
    }
}
