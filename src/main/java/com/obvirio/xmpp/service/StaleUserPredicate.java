/*
 * Implements an RxJava Predicate that passes cached XmppUser records that were never saved or were
 * saved more than thirty minutes ago.
 */
package com.obvirio.xmpp.service;

import com.obvirio.xmpp.entity.XmppUser;

import io.reactivex.functions.Predicate;

class StaleUserPredicate implements Predicate {
    @Override
    public boolean test(Object user) {
        // Raw Predicate, so the argument is cast and any non-XmppUser throws ClassCastException.
        return isStale((XmppUser) user);
    }
    public boolean isStale(XmppUser user) {
        long current = System.currentTimeMillis();
        // 30 * 60 * 1000 is 1,800,000 ms. A saveTime of 0 is always stale, a negative saveTime is
        // never stale, and an age of exactly 1,800,000 ms is not stale because the comparison is
        // strict.
        return user.saveTime == 0 ||
                (user.saveTime > 0 && current - user.saveTime > 30 * 60 * 1000);
    }

}
