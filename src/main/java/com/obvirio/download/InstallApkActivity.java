/*
 * Installs an APK whose full path arrives as an intent extra. onCreate reads the path and calls
 * checkAndInstall. On API 26 and above, if the app may not request package installs, a dialog
 * offers the unknown-sources settings screen, and onActivityResult rechecks the permission when
 * the user returns. Once installs are allowed, installApk hands the file to the system installer
 * and finishes, so the activity does not stay open after handing off.
 */
package com.obvirio.download;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.view.BaseActivity;
import com.obvirio.common.utils.LogUtils;
import com.obvirio.common.utils.TipsUtils;

import java.io.File;

public class InstallApkActivity extends BaseActivity {
    private String apkFilePath;

    /**
     * Opens this activity by route path. The extra key must match the one onCreate reads, and its
     * value is used as a full file path, not just a name.
     */
    public static final void launch(String apkFileName) {
        ARouter.getInstance().
                build("/download/installapkactivity").
                withString("_apk_file_name", apkFileName).
                navigation();
    }

    private void installApk(String apkFileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(apkFileName);
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Calling finish() right after launching means that returning from the installer does not
        // show this activity again.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void checkAndInstall() {
        if (Build.VERSION.SDK_INT >= 26) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (!b) {
                TipsUtils.showShortToast(getString(R.string.download_pls_allow_app_install));
                //检查是否允许安装为应用, 不允许跳转到未知安装设置页面
                showPermissionDialog();
                return;
            }
        }
        installApk(apkFilePath);
    }

    private void showPermissionDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.download_install_tips).
                setMessage(R.string.download_install_permission_msg).
                setPositiveButton(R.string.download_go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openUnknownSourceSettings();
                    }
                }).
                setNegativeButton(R.string.download_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling ends the flow without installing, and nothing is done with
                        // the file here.
                        finish();
                        TipsUtils.showShortToast(getString(R.string.download_apk_installed_but_not_permission_tips));
                    }
                }).show();
    }

    //跳转到未知安装设置页面
    private int UNKNOWN_APP_SOURCES_REQUEST_CODE = 2000;//自定义请求状态码

    /**
     * Opens the settings screen with a request code that onActivityResult matches in order to
     * recheck the permission.
     */
    private void openUnknownSourceSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        startActivityForResult(intent, UNKNOWN_APP_SOURCES_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UNKNOWN_APP_SOURCES_REQUEST_CODE) {
            boolean canUnknownSource = true;
            // Below API 26 there is no per-app install permission, so returning from settings
            // counts as allowed.
            if (Build.VERSION.SDK_INT >= 26) {
                canUnknownSource = getPackageManager().canRequestPackageInstalls();
            }
            if (canUnknownSource) {
                checkAndInstall();
            } else {
                TipsUtils.showShortToast(getString(R.string.download_apk_installed_but_not_permission_tips));
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apkFilePath = getIntent().getStringExtra("_apk_file_name");
        // Without a path there is nothing to install, so the activity closes immediately.
        if (TextUtils.isEmpty(apkFilePath)) {
            finish();
            return;
        }
        LogUtils.debug("InstallApkActivity", "apk file path: " + apkFilePath);
        checkAndInstall();
    }
}
