/*
 * Adds a loading indicator to BaseHttpSubscriber: it is shown at onStart and hidden on error or
 * completion, and cancelling the progress dialog disposes the request. Receiving a result does not
 * hide it, so the indicator stays until the stream completes or fails.
 */
package com.obvirio.common.net;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.obvirio.common.base.impl.IHttpView;
import com.obvirio.common.utils.LogUtils;

public abstract class ProgressHttpSubscriber<T> extends BaseHttpSubscriber<T> {

    public ProgressHttpSubscriber(IHttpView view) {
        super(view);
    }


    @Override
    protected void onStart() {
        super.onStart();
        showProgress();
    }

    protected void showProgress() {
        if (viewRef != null) {
            IHttpView view = viewRef.get();
            if (view != null) {
                view.showLoading();
                ProgressDialog progressDialog = view.getProgressDialog();
                if (progressDialog != null) {
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // The guard means a cancel that arrives after a terminal event, which
                            // has already disposed, does nothing more.
                            if (!isDisposed()) {
                                dispose();
                            }
                        }
                    });
                }
            }
        }
    }

    protected void dismissProgress() {
        if (viewRef != null) {
            IHttpView view = viewRef.get();
            if (view != null) {
                view.hideLoading();
            }
        }
    }

    @Override
    public void onComplete() {
        LogUtils.debug("ProgressHttpSubscriber -------->onComplete()");
        // The indicator is hidden before super.onComplete disposes the subscription.
        dismissProgress();
        super.onComplete();
    }

    @Override
    public void onError(Throwable e) {
        // The indicator is hidden first, so it is gone before super.onError shows the error toast.
        dismissProgress();
        super.onError(e);
    }
}
