/*
 * Applies a caller-supplied RxJava Function to a Cursor and prints any exception instead of
 * throwing it, returning null on failure. A shared instance comes from a lazily loaded holder
 * class.
 */
package com.obvirio.xmpp.service;

import android.database.Cursor;

import io.reactivex.functions.Function;

public class CursorMapper {

    private CursorMapper(){

    }
    public static CursorMapper instance(){
        return SingletonHolder.instance;
    }

    /**
     * A null result means either that the mapper threw or that it returned null itself. This
     * method neither moves nor closes the cursor.
     */
    public <T> T mapCursor(Cursor cursor, Function<Cursor, T> cursorMap) {
        T t = null;
        try {
            t = cursorMap.apply(cursor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return t;
    }

    private static class SingletonHolder {
        private static CursorMapper instance = new CursorMapper();
    }
}
