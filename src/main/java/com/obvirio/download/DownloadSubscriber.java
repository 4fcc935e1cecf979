/*
 * Adapts an RxJava DisposableObserver for download streams: each emitted item is passed to the
 * subclass's onStatusUpdate, and any error prints its stack trace and shows a short
 * download-failed toast.
 */
package com.obvirio.download;

import com.obvirio.common.BaseApplication;
import com.obvirio.common.utils.TipsUtils;

import io.reactivex.observers.DisposableObserver;

public abstract class DownloadSubscriber<T> extends DisposableObserver<T> {

    /**
     * Called with each item emitted by the stream.
     */
    protected abstract void onStatusUpdate(T status);

    protected void showTip(String msg) {
        TipsUtils.showShortToast(msg);
    }

    @Override
    public void onError(Throwable t) {
        t.printStackTrace();
        showTip(BaseApplication.getAppContext().getString(R.string.download_failed));
    }

    @Override
    public void onNext(T t) {
        onStatusUpdate(t);
    }
}
