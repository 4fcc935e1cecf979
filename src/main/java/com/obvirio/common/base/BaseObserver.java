/*
 * Base RxJava observer for network calls that drives a view's loading dialog: it shows loading
 * when subscribed, passes each item to onSuccess, and hides loading on completion or after a toast
 * on error. The view is held weakly, so every view step is skipped once the view is collected or
 * was passed as null.
 */
package com.obvirio.common.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.obvirio.common.BaseApplication;
import com.obvirio.common.R;
import com.obvirio.common.base.impl.IBaseView;
import com.obvirio.common.utils.TipsUtils;

import io.reactivex.observers.DisposableObserver;

import java.lang.ref.WeakReference;

/**
 * T网络请求回调Observer类
 *
 */
public abstract class BaseObserver<T> extends DisposableObserver<T> {


    protected WeakReference<IBaseView> viewRef;

    public BaseObserver(IBaseView view) {
        viewRef = new WeakReference<>(view);
    }

    protected void showLoading() {
        if (null == viewRef){
            return;
        }

        IBaseView mvpView = viewRef.get();
        if (mvpView == null) {
            return;
        }
        mvpView.showLoading();

        ProgressDialog progressDialog = mvpView.getProgressDialog();
        if (progressDialog == null) {
            return;
        }

        // Cancelling the dialog disposes this observer, so later events from the stream are no
        // longer delivered.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dispose();
            }
        });
    }

    protected abstract void onSuccess(T bean);

    protected void showToast(String msg) {
        TipsUtils.showShortToast(msg);
    }

    protected void hideLoading() {
        if (null == viewRef){
            return;
        }
        IBaseView mvpView = viewRef.get();
        if (mvpView == null) {
            return;
        }
        mvpView.hideLoading();
    }

    @Override
    protected void onStart() {
        // DisposableObserver calls onStart once it is subscribed, so loading appears before any
        // result arrives.
        super.onStart();
        showLoading();
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onComplete() {
        hideLoading();
    }

    @Override
    public void onError(Throwable throwable) {
        // The toast text is one fixed string resource whatever the error was.
        throwable.printStackTrace();
        showToast(BaseApplication.getAppContext().getString(R.string.unknown_exception_pls_try_again_later));
        hideLoading();
    }
}
