/*
 * Wraps sqlbrite2's query so the usual mappings stay available, and adds two that complete after
 * the first result.
 */
package com.obvirio.xmpp.sqlbrite2;

import android.database.Cursor;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Square's QueryObservable, which re-emits on every change of its table, plus two mappings that
 * take the current result only and then complete.
 */
public final class QueryObservable {

    private final com.squareup.sqlbrite2.QueryObservable query;

    QueryObservable(com.squareup.sqlbrite2.QueryObservable query) {
        this.query = query;
    }

    public <T> Observable<T> mapToOne(Function<Cursor, T> mapper) {
        return query.mapToOne(mapper);
    }

    public <T> Observable<T> mapToOneOrDefault(Function<Cursor, T> mapper, T defaultValue) {
        return query.mapToOneOrDefault(mapper, defaultValue);
    }

    public <T> Observable<List<T>> mapToList(Function<Cursor, T> mapper) {
        // Emits a new list after each change to the queried table and never completes by itself.
        return query.mapToList(mapper);
    }

    public <T> Observable<List<T>> mapToListWithCompleted(Function<Cursor, T> mapper) {
        // take(1) keeps only the list current at subscription and then completes, so later table
        // changes are not seen.
        return query.mapToList(mapper).take(1);
    }

    public <T> Observable<T> mapToOneOrDefaultWitComleted(Function<Cursor, T> mapper, T defaultValue) {
        // Same as mapToListWithCompleted for a single row, with defaultValue used when there is no
        // row.
        return query.mapToOneOrDefault(mapper, defaultValue).take(1);
    }
}
