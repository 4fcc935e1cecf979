/*
 * Builds sqlbrite2's SqlBrite and hands out databases wrapped in this package's BriteDatabase.
 */
package com.obvirio.xmpp.sqlbrite2;

import android.database.sqlite.SQLiteOpenHelper;

import io.reactivex.Scheduler;

/**
 * Square's SqlBrite, handing out this package's BriteDatabase.
 */
public final class SqlBrite {

    private final com.squareup.sqlbrite2.SqlBrite sqlBrite;

    private SqlBrite(com.squareup.sqlbrite2.SqlBrite sqlBrite) {
        this.sqlBrite = sqlBrite;
    }

    /**
     * scheduler is where query notifications are delivered.
     */
    public BriteDatabase wrapDatabaseHelper(SQLiteOpenHelper helper, Scheduler scheduler) {
        return new BriteDatabase(sqlBrite.wrapDatabaseHelper(helper, scheduler));
    }

    public static final class Builder {
        public SqlBrite build() {
            // Uses the library's default configuration.
            return new SqlBrite(new com.squareup.sqlbrite2.SqlBrite.Builder().build());
        }
    }
}
