/*
 * Delegates every call to the wrapped sqlbrite2 database. The one change is that createQuery
 * returns this package's QueryObservable, so callers get its completing mappings.
 */
package com.obvirio.xmpp.sqlbrite2;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Square's BriteDatabase, whose queries come as this package's QueryObservable.
 */
public final class BriteDatabase {

    private final com.squareup.sqlbrite2.BriteDatabase database;

    /**
     * Package-private. Instances come from SqlBrite.wrapDatabaseHelper.
     */
    BriteDatabase(com.squareup.sqlbrite2.BriteDatabase database) {
        this.database = database;
    }

    /**
     * table names what the query watches. Changes made through this database's insert, update and
     * delete on that table make the query emit again.
     */
    public QueryObservable createQuery(String table, String sql, String... args) {
        return new QueryObservable(database.createQuery(table, sql, args));
    }

    /**
     * A one-off Cursor that is not observed, and the caller must close it.
     */
    public Cursor query(String sql, String... args) {
        return database.query(sql, args);
    }

    public long insert(String table, ContentValues values) {
        return database.insert(table, values);
    }

    /**
     * conflictAlgorithm takes one of SQLiteDatabase's CONFLICT_ constants.
     */
    public long insert(String table, ContentValues values, int conflictAlgorithm) {
        return database.insert(table, values, conflictAlgorithm);
    }

    public int delete(String table, String whereClause, String... whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public int update(String table, ContentValues values, String whereClause, String... whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public void close() {
        database.close();
    }
}
