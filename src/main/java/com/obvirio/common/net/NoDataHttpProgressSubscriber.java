package com.obvirio.common.net;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.obvirio.common.BaseApplication;
import com.obvirio.common.R;
import com.obvirio.common.base.impl.IHttpView;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.exception.ApiException;
import com.obvirio.common.utils.LogUtils;
import com.obvirio.common.utils.TipsUtils;

import io.reactivex.subscribers.DisposableSubscriber;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

/**
 * Consumes server results whose success hook receives the whole result rather than its data, and
 * shows a loading indicator while the request runs. onStart shows the view's loading state and
 * lets cancelling its progress dialog dispose the subscription; each result, error and completion
 * hides the indicator again. Each result is sorted by status codes into success, a re-login prompt
 * or an ApiException routed through onError. onError picks a toast text from the exception type
 * and then disposes.
 */
public abstract class NoDataHttpProgressSubscriber<T extends BaseHttpResult> extends DisposableSubscriber {

    protected WeakReference<IHttpView> viewRef;

    public NoDataHttpProgressSubscriber(IHttpView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void onNext(Object value) {
        // This is an unchecked cast to T; an item of another type fails here with
        // ClassCastException.
        dispatchResult((T) value);
    }

    public void dispatchResult(T value) {
        // The indicator is hidden before branching, so it is gone even when the result leads to a
        // re-login dialog.
        dismissProgress();
        // A result counts as success if either code is 200; for example, code 0 with mallCode 200
        // is passed to handleResult.
        if (value.code == 200 || value.mallCode == 200) {
            handleResult(value);
        } else if (value.code == 205 || (!TextUtils.isEmpty(value.mallCodeInfo) && value.mallCodeInfo.contains("token"))) {
            IHttpView view = viewRef.get();
            if (view != null) {
                view.showReloginDialog();
            }
        } else {
            // A nonzero code selects code and codeInfo, otherwise mallCode and mallCodeInfo are
            // used; onError then calls dismissProgress a second time.
            onError(value.code != 0 ? new ApiException(value.code, value.codeInfo) : new ApiException(value.mallCode, value.mallCodeInfo));
        }
    }

    /**
     * The success hook: called with the whole result when its code is 200.
     */
    protected abstract void handleResult(T value);

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof SocketTimeoutException) {
            showTips(BaseApplication.getAppContext().getString(R.string.time_out));
        } else if (e instanceof ConnectException) {
            showTips(BaseApplication.getAppContext().getString(R.string.connect_service_failed));
        } else if (e instanceof UnknownHostException) {
            // Unlike BaseHttpSubscriber, an unknown host always shows the host error, without
            // checking connectivity.
            showTips(BaseApplication.getAppContext().getString(R.string.service_host_error));
        } else if (e instanceof JSONException) {
            showTips(BaseApplication.getAppContext().getString(R.string.parse_data_error));
        } else if (e instanceof ApiException) {
            showError(e.getMessage());
        } else {
            showTips(BaseApplication.getAppContext().getString(R.string.unknown_exception_pls_try_again_later));
        }

        // The indicator is hidden here as well, so an error that arrives with no prior result
        // still clears it before disposal.
        dismissProgress();

        if (!isDisposed()) {
            dispose();
        }
    }

    protected void showError(String message) {
        showTips(message);
    }

    protected void showTips(String message) {
        IHttpView view = viewRef.get();
        // The toast is skipped only for a Fragment view that is not visible to the user; a
        // collected view or a non-Fragment view still gets it.
        if (view == null || !(view instanceof Fragment) || ((Fragment) view).getUserVisibleHint()) {
            TipsUtils.showShortToast(message);
        }

        if (view != null) {
            LogUtils.debug("NoDataHttpProgressSubscriber", view.toString() + "错误提示：" + message);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        showProgress();
    }

    protected void showProgress() {
        // viewRef is set in the constructor, so this check only matters if a subclass clears the
        // protected field.
        if (viewRef != null) {
            IHttpView view = viewRef.get();
            if (view != null) {
                view.showLoading();
                ProgressDialog progressDialog = view.getProgressDialog();
                if (progressDialog != null) {
                    // Cancelling the dialog disposes this subscriber, which cancels its upstream
                    // subscription so later results are not delivered.
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dispose();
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
        dismissProgress();
        LogUtils.debug("NoDataHttpProgressSubscriber -------->onComplete()");
        if (!isDisposed()) {
            dispose();
        }
    }
}
