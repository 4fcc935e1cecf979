/*
 * Settings screen with entries for binding a pay account, logging out, checking the version,
 * about, live configuration and changing institution. onClick dispatches on the view id. A version
 * check goes through SettingPresenter, which answers with showUpdateDialog or showLatestVersion.
 * The update dialog checks storage permission on API 23+, then downloadUpdate starts
 * UpgradeAppService directly on Wi-Fi or after confirmation on mobile data. Logout calls the
 * presenter, and only onLogoutSuccess does the local cleanup: broadcast, push alias removal, login
 * screen, clearing user data and finishing.
 */
package com.obvirio.palmteacher.teacher.user.general;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.BaseApplication;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.modulecall.teacher.TeacherUserModule;
import com.obvirio.common.utils.PackageUtils;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.download.UpgradeAppService;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.account.BindingPayAccountActivity;
import com.obvirio.palmteacher.teacher.user.account.InstSelectOrAddActivity;
import com.obvirio.palmteacher.teacher.user.entity.VersionUpdateEntity;
import com.obvirio.palmteacher.teacher.user.general.presenter.SettingPresenter;
import com.obvirio.palmteacher.teacher.user.live.LiveConfigActivity;
import com.obvirio.pushlib.PushManager;
import com.obvirio.pushlib.TagAliasBean;

public class SettingActivity extends HttpActivity implements View.OnClickListener {
    private LinearLayout bindingPayLayout;
    private Button logoutButton;
    private TextView checkVersionView;
    private TextView aboutView;
    private TextView liveConfigView;
    private TextView changeInstView;

    /**
     * Has three outcomes: a toast when there is no network, an immediate download on Wi-Fi, or a
     * confirmation dialog on other connections. In that dialog, cancelling a forced update exits
     * the app through BaseApplication.
     */
    private void downloadUpdate(final String url, final boolean forceUpdate) {
        if (!PackageUtils.isNetworkAvailable()) {
            TipsUtils.showShortToast("暂无可以使用的网络连接");
        } else if (PackageUtils.isWifi()) { // wifi网络直接下载
            // UpgradeAppService receives the download URL under "_download_url".
            Intent intent = new Intent(this, UpgradeAppService.class);
            intent.putExtra("_download_url", url);
            startService(intent);
        } else {  // 移动网络弹框提示
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(SettingActivity.this, UpgradeAppService.class);
                    intent.putExtra("_download_url", url);
                    startService(intent);
                }
            };
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (forceUpdate) BaseApplication.getInstance().exitApp();
                }
            };
            new AlertDialog.Builder(this).setTitle("提示").setMessage("现在处于数据流量连接状态，下载会耗费手机流量，，是否继续下载?").setPositiveButton("下载", okListener).setNegativeButton("取消", cancelListener).show();
        }
    }

    public static final void start() {
        ARouter.getInstance().build("/user/settingactivity").navigation();
    }

    private void setClickListeners() {
        bindingPayLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        checkVersionView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        liveConfigView.setOnClickListener(this);
        changeInstView.setOnClickListener(this);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView titleView = (TextView) findViewById(R.id.tv_toolbar_title);
        titleView.setText(R.string.user_settting);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Nothing local is cleared here; the session is torn down only when the presenter calls
     * onLogoutSuccess.
     */
    private void logout() {
        ((SettingPresenter) presenter).updateSettings(getUserToken());
    }

    @Override
    public IPresenter getPresenter() {
        return newPresenter();
    }

    public void showUpdateDialog(final VersionUpdateEntity entity) {
        // A null or empty download URL shows no dialog at all, even for a forced update.
        if (TextUtils.isEmpty(entity.downloadUrl)) return;

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // On API 23+ without write permission, this requests it with code 1000 and returns
                // without calling downloadUpdate for this tap.
                if (Build.VERSION.SDK_INT >= 23) {
                    // 动态申请SD卡权限
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permissions, 1000);
                        return;
                    }
                }

                downloadUpdate(entity.downloadUrl, entity.forceUpdate);
            }
        };

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (entity.forceUpdate) System.exit(0);
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("版本更新");
        builder.setMessage("检查到新的版本,请及时更新!");
        // cancelListener is attached only when the update is not forced.
        if (!entity.forceUpdate) builder.setNegativeButton("取消", cancelListener);
        builder.setPositiveButton("更新", listener);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public SettingPresenter newPresenter() {
        return new SettingPresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_setting_binding_pay_account) {
            BindingPayAccountActivity.launch();
        } else if (id == R.id.btn_setting_log_out) {
            logout();
        } else if (id == R.id.tv_setting_check_version) {
            // getAppVersion can throw. Any exception is logged and reported with a toast instead
            // of crashing the click.
            try {
                ((SettingPresenter) presenter).checkVersion(PackageUtils.getAppVersion(this));
            } catch (Exception e) {
                e.printStackTrace();
                TipsUtils.showShortToast(getString(R.string.user_cannot_get_version_pls_try_restart));
            }
        } else if (id == R.id.tv_setting_about) {
            AboutActivity.start();
        } else if (id == R.id.tv_setting_live_config) {
            LiveConfigActivity.launch();
        } else if (id == R.id.tv_setting_change_inst) {
            InstSelectOrAddActivity.launch(this, 0, true, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_setting);
        setupToolbar();


        bindingPayLayout = (LinearLayout) findViewById(R.id.ll_setting_binding_pay_account);
        logoutButton = (Button) findViewById(R.id.btn_setting_log_out);
        checkVersionView = (TextView) findViewById(R.id.tv_setting_check_version);
        aboutView = (TextView) findViewById(R.id.tv_setting_about);
        liveConfigView = (TextView) findViewById(R.id.tv_setting_live_config);
        changeInstView = (TextView) findViewById(R.id.tv_setting_change_inst);

        setClickListeners();
    }

    public void onLogoutSuccess() {
        TipsUtils.showShortToast(getString(R.string.user_logout_success));
        //退出登录
        sendBroadcast(new Intent("com.obvirio.palmteacher.LOGOUT").setPackage(PackageUtils.getPackageName()));
        //注销推送别名
        TagAliasBean tagAliasBean = new TagAliasBean();
        // The account must be read before UserStorage.clearUserData() below, so that the alias
        // still holds this user's account.
        tagAliasBean.alias = UserStorage.getAccount();
        tagAliasBean.action = 3;
        tagAliasBean.isAliasAction = true;
        // The same action value 3 is set on the bean and passed to handleAction.
        PushManager.getInstance().handleAction(this, 3, tagAliasBean);

        // Opens the login screen before the stored user data is cleared and this screen finishes.
        TeacherUserModule.showLoginActivity(true);
        UserStorage.clearUserData();
        finish();
    }

    public void showLatestVersion() {
        TipsUtils.showShortToast(getString(R.string.user_has_been_last_version));
    }
}
