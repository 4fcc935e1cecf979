package com.obvirio.xmpp.mapper;

import android.database.Cursor;

import io.reactivex.functions.Function;

/**
 * 将数据库的查询结果转换成指定类型的Entity
 */

public interface CursorMapper<T> extends Function<Cursor, T> {

}
