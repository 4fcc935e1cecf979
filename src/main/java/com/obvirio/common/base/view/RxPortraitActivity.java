/*
 * Adds RxJava lifecycle binding to the portrait activity base. Each lifecycle callback first runs
 * the superclass and then pushes the matching ActivityLifeEvent into one shared BehaviorSubject.
 * bindUntilEvent passes that subject and a target event to LifeRecycler, which builds a
 * transformer for a stream.
 */
package com.obvirio.common.base.view;

import android.os.Bundle;

import com.obvirio.common.base.impl.IRxView;
import com.obvirio.common.net.LifeRecycler;
import com.obvirio.common.net.LifecycleTransformer;

public abstract class RxPortraitActivity extends BasePortraitActivity implements IRxView<RxPortraitActivity.ActivityLifeEvent> {
    /**
     * A BehaviorSubject replays its latest event to each new subscriber, so a binding made after
     * onResume still sees RESUME as the current state.
     */
    protected io.reactivex.subjects.BehaviorSubject<ActivityLifeEvent> subject = io.reactivex.subjects.BehaviorSubject.create();

    public enum ActivityLifeEvent {
        CREATE,
        START,
        RESUME,
        PAUSE,
        STOP,
        DESTROY
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(ActivityLifeEvent event) {
        return LifeRecycler.bindUntilEvent(subject, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CREATE is emitted after super.onCreate, so subscribers see it only once the base class
        // setup has run.
        subject.onNext(ActivityLifeEvent.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        subject.onNext(ActivityLifeEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        subject.onNext(ActivityLifeEvent.RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        subject.onNext(ActivityLifeEvent.PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        subject.onNext(ActivityLifeEvent.STOP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subject.onNext(ActivityLifeEvent.DESTROY);
    }
}
