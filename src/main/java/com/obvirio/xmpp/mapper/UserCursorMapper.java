/*
 * Turns a database cursor into an XmppUser or subclass, and serves as an RxJava Function through
 * apply. toEntity takes an instance from newEntity or, when that is null, from createUser, which
 * resolves the concrete user class from the generic type argument on the mapper's superclass
 * chain. A non-empty cursor then has its profile columns copied, with user_id giving the id and
 * time giving saveTime.
 */
package com.obvirio.xmpp.mapper;

import android.database.Cursor;

import com.obvirio.xmpp.entity.XmppUser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class UserCursorMapper<T extends XmppUser> implements CursorMapper<T> {

    public abstract T newEntity();

    @SuppressWarnings("unchecked")
    private T createUser() {
        T message = null;
        Class entityClass = null;
        Class subClass = getClass();
        while (entityClass == null && subClass != null) {
            entityClass = resolveEntityClass(subClass);
            subClass = subClass.getSuperclass();
        }
        // If no XmppUser type argument is found along the chain, a plain XmppUser is created.
        if (entityClass == null) {
            message = (T) new XmppUser();
        } else {
            try {
                message = (T) entityClass.newInstance();
            } catch (InstantiationException e) {
                // Reflection errors are printed and leave null, which toEntity reports as an
                // IllegalStateException.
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
                if (typeArg instanceof Class && XmppUser.class.isAssignableFrom((Class<?>) typeArg)) {
                    return (Class) typeArg;
                }
            }
        }
        return null;
    }

    public T toEntity(Cursor cursor) {
        T user = newEntity();
        if (user == null) {
            user = createUser();
            if (user == null) {
                throw new IllegalStateException("The generic class should be initialized first");
            }
        }
        // An empty cursor returns the blank user without reading any column.
        if (cursor.getCount() <= 0) {
            return user;
        }
        user.userName = cursor.getString(cursor.getColumnIndex("name"));
        user.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        // Gender is stored as an integer: 1 gives true, while 0 or a negative value gives false.
        user.gender = cursor.getInt(cursor.getColumnIndex("gender")) > 0;
        user.nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
        user.realName = cursor.getString(cursor.getColumnIndex("real_name"));
        user.tel = cursor.getString(cursor.getColumnIndex("tel"));
        user.id = cursor.getInt(cursor.getColumnIndex("user_id"));
        user.saveTime = cursor.getLong(cursor.getColumnIndex("time"));
        return user;
    }

    @Override
    public T apply(Cursor cursor) throws Exception {
        return toEntity(cursor);
    }
}
