/*
 * Portrait activity base adding a presenter, attached after the base onCreate and detached and
 * dropped in onDestroy, plus a loading dialog built from the loading_dialog layout. showLoading
 * creates the ProgressDialog and its view when no dialog exists. Unless the activity is finishing,
 * it then shows the dialog sized from the screen width. hideLoading dismisses the dialog and
 * clears the label.
 */
package com.obvirio.common.base.view;

import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvirio.common.R;
import com.obvirio.common.base.impl.IBaseView;
import com.obvirio.common.base.presenter.BasePresenter;

public abstract class RxMvpPortraitActivity<P extends BasePresenter> extends RxPortraitActivity implements IBaseView<P> {

    protected P presenter;


    private ProgressDialog progressDialog;
    private View loadingView;
    private String loadingText;
    //      可以取消
    private boolean cancelable;
    private TextView loadingTextView;
    private WindowManager.LayoutParams dialogParams;

    /**
     * Updates the label of the current view at once; the stored text is also applied when the next
     * dialog is built, unless hideLoading has reset it to empty.
     */
    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
        if (loadingTextView != null) {
            loadingTextView.setText(loadingText);
        }
    }

    @Override
    public void hideLoading() {
        // Only a showing dialog is dismissed and dropped; one that was built but is not showing is
        // kept.
        if ((null != progressDialog) && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
            loadingText = "";
            // Resets cancelable to its initial false value, so every dialog
            // starts out non-cancelable.
            cancelable = false;
        }
    }

    @Override
    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    @Override
    public void showLoading() {
        if (progressDialog == null || loadingView == null) {
            progressDialog = new ProgressDialog(this);
            loadingView = LayoutInflater.from(this).inflate(R.layout.loading_dialog, null);
            loadingTextView = (TextView) loadingView.findViewById(R.id.tv_load_dialog);
            if (!TextUtils.isEmpty(loadingText)) {
                loadingTextView.setText(loadingText);
            }
            // The cancel flag is applied only when a dialog is built, not to a dialog that already
            // exists.
            progressDialog.setCancelable(cancelable);
        }
        if (!isFinishing()) {
            if (progressDialog.getWindow() == null) {
                return;
            }
            progressDialog.show();
            // set width,height by screen width and gravity
            if (dialogParams == null) {
                Point outSize = new Point();
                progressDialog.getWindow().getWindowManager().getDefaultDisplay().getSize(outSize);
                int dpi = outSize.x;
                int screenHeight = outSize.y;
                dialogParams = progressDialog.getWindow().getAttributes();

                dialogParams.alpha = 0.8f;
                dialogParams.height = (int) (dpi / 3.5);
                dialogParams.width = (int) (dpi / 3.5);
                dialogParams.horizontalMargin = 0;
                dialogParams.verticalMargin = 0;
                dialogParams.gravity = Gravity.CENTER;
                dialogParams.dimAmount = 0.5f;
            }

            progressDialog.getWindow().setAttributes(dialogParams);
            // Set after show(), because the dialog installs its own layout on its first show and
            // would overwrite a view set earlier.
            progressDialog.setContentView(loadingView);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = (P) getPresenter();
        if (null != presenter) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.detachView();
            presenter = null;
        }
    }


}
