/*
 * Builds a LifecycleTransformer that ends a stream once a lifecycle subject emits a chosen event.
 */
package com.obvirio.common.net;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;

public class LifeRecycler {

    public static <T, L> LifecycleTransformer<T> bindUntilEvent(BehaviorSubject<L> lifecycle, L event) {
        return new LifecycleTransformer<>(filterEvent(lifecycle, event));
    }

    /**
     * Matching calls equals on each emitted event, so any event equal to needMatch ends the
     * stream, not only the same instance.
     */
    private static <L> Observable<L> filterEvent(Observable<L> lifecycle, final L needMatch) {
        return lifecycle.filter(new Predicate<L>() {
            @Override
            public boolean test(L lEvent) throws Exception {
                return lEvent.equals(needMatch);
            }
        });
    }

}
