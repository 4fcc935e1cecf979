/*
 * Fragment base adding a presenter, attached in onCreate and detached in onDestroy, plus a custom
 * loading dialog. showLoading shows the dialog only when this fragment and every ancestor fragment
 * report a visible user hint. showDialog builds a ProgressDialog with the loading_dialog layout
 * when none exists and sizes it from the screen width. hideLoading dismisses and drops the dialog,
 * so the next show builds a fresh one.
 */
package com.obvirio.common.base.view;

import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvirio.common.R;
import com.obvirio.common.base.impl.IBaseView;
import com.obvirio.common.base.presenter.BasePresenter;

public abstract class RxMvpFragment<P extends BasePresenter> extends RxFragment implements IBaseView<P> {

    protected P presenter;

    private ProgressDialog progressDialog;
    private View loadingView;
    private String loadingText;
    private boolean cancelable;

    private TextView loadingTextView;
    private WindowManager.LayoutParams dialogParams;

    @Override
    public void hideLoading() {
        dismissDialog();
    }

    @Override
    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    @Override
    public void showLoading() {

        // Example: this fragment visible but its parent hidden gives false, and the loop stops at
        // the first false without climbing further.
        boolean showLoading = this.getUserVisibleHint();

        Fragment fra = this;
        while (null != fra.getParentFragment()) {
            fra = fra.getParentFragment();
            if (showLoading) {
                showLoading = fra.getUserVisibleHint();
            } else {
                break;
            }
        }

        if (showLoading) {
            showDialog();
        }
    }

    protected void showDialog() {
        // An already showing dialog is left alone, so repeated calls do not stack dialogs.
        if ((null != progressDialog) && progressDialog.isShowing()) {
            return;
        }
        // The dialog and its content view are rebuilt together, so a new dialog never reuses the
        // view of a dismissed one.
        if (progressDialog == null || loadingView == null) {
            progressDialog = new ProgressDialog(getActivity());
            loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_dialog, null);
            loadingTextView = (TextView) loadingView.findViewById(R.id.tv_load_dialog);
            if (!TextUtils.isEmpty(loadingText)) {
                loadingTextView.setText(loadingText);
            }
            if (!cancelable) {
                progressDialog.setCancelable(false);
            }
        }
        if (!getActivity().isFinishing()) {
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
            // Set after show(), because the dialog installs its own layout during its first show
            // and would replace a view set earlier.
            progressDialog.setContentView(loadingView);
        }
    }

    protected void dismissDialog() {
        if ((null != progressDialog) && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
            // Resets the label and the cancel flag so the next dialog starts from defaults.
            loadingText = "";
            cancelable = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = (P) getPresenter();
        if (null != presenter) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.detachView();
        }
    }


}
