/*
 * Activity base for HTTP screens that shows a non-cancelable relogin prompt. Either button clears
 * stored user data and sends a logout broadcast limited to this app's package. Confirming then
 * opens login through UserModule, while cancelling ends the app through exitApp.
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
 * Description：Http Activity
 */
public abstract class HttpActivity<P extends HttpPresenter> extends RxMvpPortraitActivity<P> implements IHttpView<P> {

    @Override
    public void showReloginDialog() {
        // Not cancelable, so back presses and outside taps cannot close it; the user has to pick a
        // button.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setCancelable(false)
                .setMessage("您的账号已在其他地方登录，是否重新登录？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // User data is cleared only on a click here, whereas HttpFragment clears
                        // it before showing its prompt.
                        UserStorage.clearUserData();
                        // setPackage restricts delivery to receivers inside this application's
                        // package.
                        Intent intent = new Intent("com.obvirio.palmteacher.LOGOUT").setPackage(PackageUtils.getPackageName());
                        sendBroadcast(intent);
                        UserModule.openLoginRefresh(true, true);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        UserStorage.clearUserData();
                        Intent intent = new Intent("com.obvirio.palmteacher.LOGOUT").setPackage(PackageUtils.getPackageName());
                        sendBroadcast(intent);
                        // exitApp finishes every registered activity and then calls
                        // System.exit(0).
                        BaseApplication.getInstance().exitApp();
                    }
                })
                .create();
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

    }
}
