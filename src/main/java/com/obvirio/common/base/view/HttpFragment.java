/*
 * Fragment base for HTTP screens that shows one non-cancelable relogin prompt at a time. Stored
 * user data is cleared as soon as a prompt is requested. Either button then sends a logout
 * broadcast limited to this app's package; confirming opens login while cancelling ends the app
 * through exitApp.
 */
package com.obvirio.common.base.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.obvirio.common.BaseApplication;
import com.obvirio.common.base.impl.IHttpView;
import com.obvirio.common.base.presenter.HttpPresenter;
import com.obvirio.common.modulecall.UserModule;
import com.obvirio.common.utils.PackageUtils;
import com.obvirio.common.utils.UserStorage;

/**
 * Description：Http Fragment
 */

public abstract class HttpFragment<P extends HttpPresenter> extends RxMvpFragment<P> implements IHttpView<P> {

    /**
     * Static, so the flag is shared by all HttpFragment instances: while any fragment's prompt is
     * open, calls from the others return at once.
     */
    protected static boolean reloginDialogShowing;

    @Override
    public void showReloginDialog() {
        if (reloginDialogShowing) {
            return;
        }
        // Cleared before the dialog appears, so the data is gone whichever button is pressed.
        UserStorage.clearUserData();
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("您的账号已在其他地方登录，是否重新登录？")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent("com.obvirio.palmteacher.LOGOUT").setPackage(PackageUtils.getPackageName());
                        getContext().sendBroadcast(intent);
                        UserModule.openLoginRefresh(true, true);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent("com.obvirio.palmteacher.LOGOUT").setPackage(PackageUtils.getPackageName());
                        getContext().sendBroadcast(intent);
                        BaseApplication.getInstance().exitApp();
                    }
                })
                .create();
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            // Set only once the dialog is showing; the dismiss listener clears it, so a later call
            // can show a new prompt.
            reloginDialogShowing = true;
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    reloginDialogShowing = false;
                }
            });
        }
    }
}
