/*
 * Fragment base that publishes each lifecycle callback into a BehaviorSubject and lets streams be
 * bound to those events. bindUntilEvent passes the subject and the chosen event to LifeRecycler,
 * which builds the transformer. Each callback also logs its name. Content creation goes through
 * createContentView, so the view-creation event is emitted before every layout inflation.
 */
package com.obvirio.common.base.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvirio.common.base.impl.IRxView;
import com.obvirio.common.net.LifeRecycler;
import com.obvirio.common.net.LifecycleTransformer;
import com.obvirio.common.utils.LogUtils;

public abstract class RxFragment extends BaseFragment implements IRxView<RxFragment.FragmentLifeEvent> {

    /**
     * Listed in lifecycle order; onActivityCreated has no event and publishes nothing.
     */
    public enum FragmentLifeEvent {
        CREATE,
        CREATE_VIEW,
        START,
        RESUME,
        PAUSE,
        STOP,
        DESTROY_VIEW,
        DESTROY
    }

    /**
     * A BehaviorSubject replays its latest event, so a stream bound mid-lifecycle still sees the
     * current stage.
     */
    protected io.reactivex.subjects.BehaviorSubject<FragmentLifeEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();

    public <T> LifecycleTransformer<T> bindUntilEvent(FragmentLifeEvent event) {
        // Every call uses this fragment's single subject, so all streams bound here observe the
        // same event sequence.
        return LifeRecycler.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("RxFragment", this.getClass().getSimpleName() + "----->"+"onActivityCreated()");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("RxFragment", this.getClass().getSimpleName() + "----->"+"onCreate()");
        // Emitted after the superclass callback returns, as are all events here except
        // CREATE_VIEW.
        lifecycleSubject.onNext(FragmentLifeEvent.CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Emitted before createContentView runs, so it precedes the subclass's inflation.
        lifecycleSubject.onNext(FragmentLifeEvent.CREATE_VIEW);
        LogUtils.debug("RxFragment", this.getClass().getSimpleName() + "----->"+"onCreateView()");
        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("RxFragment", this.getClass().getSimpleName() + "----->"+"onDestroy()");
        // DESTROY follows DESTROY_VIEW, since onDestroyView runs before onDestroy in the fragment
        // lifecycle.
        lifecycleSubject.onNext(FragmentLifeEvent.DESTROY);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.debug("RxFragment", this.getClass().getSimpleName() + "----->"+"onDestroyView()");
        lifecycleSubject.onNext(FragmentLifeEvent.DESTROY_VIEW);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug("RxFragment", this.getClass().getSimpleName() + "----->"+"onPause()");
        lifecycleSubject.onNext(FragmentLifeEvent.PAUSE);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("RxFragment", this.getClass().getSimpleName() + "----->"+"onResume()");
        lifecycleSubject.onNext(FragmentLifeEvent.RESUME);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.debug("RxFragment", this.getClass().getSimpleName() + "----->"+"onStart()");
        lifecycleSubject.onNext(FragmentLifeEvent.START);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.debug("RxFragment", this.getClass().getSimpleName() + "----->"+"onStop()");
        lifecycleSubject.onNext(FragmentLifeEvent.STOP);
    }

    /**
     * Subclasses build their layout here; overriding onCreateView instead would skip the
     * CREATE_VIEW event.
     */
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

}
