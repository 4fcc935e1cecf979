/*
 * Cuts an Observable or a Flowable short with takeUntil as soon as the lifecycle observable emits
 * its first item.
 */
package com.obvirio.common.net;

import android.support.v4.util.Preconditions;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import org.reactivestreams.Publisher;

public class LifecycleTransformer<T> implements FlowableTransformer<T, T>, ObservableTransformer<T, T> {

    final Observable<?> lifecycleObservable;

    public LifecycleTransformer(Observable<?> observable) {
        // A null lifecycle observable fails here at construction rather than later in apply.
        Preconditions.checkNotNull(observable, "observable == null");
        lifecycleObservable = observable;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.takeUntil(lifecycleObservable);
    }

    @Override
    public Publisher<T> apply(Flowable<T> upstream) {
        // The lifecycle signal is converted with LATEST backpressure, because takeUntil only needs
        // its first item.
        return upstream.takeUntil(lifecycleObservable.toFlowable(BackpressureStrategy.LATEST));
    }
}
