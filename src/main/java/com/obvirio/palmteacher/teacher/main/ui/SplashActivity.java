/*
 * Runs the splash screen, which leads to either the main screen or login once three steps are
 * settled: permissions, location and the server config request. Each step has its own flag. Every
 * path that settles a step sets its flag and calls startCountdown, which does nothing until all
 * three are true, so whichever step finishes last starts the skip countdown. Location permission
 * is asked first (code 102), then the GPS check, then the other runtime permissions (code 100);
 * refusals still set the flags so startup goes on. A button shown after 10 seconds also offers
 * entry, and the entered flag makes entry happen only once.
 */
package com.obvirio.palmteacher.teacher.main.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.modulecall.teacher.TeacherUserModule;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.common.utils.PackageUtils;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.palmteacher.teacher.main.R;
import com.obvirio.palmteacher.teacher.main.entity.ServiceConfigEntity;
import com.obvirio.palmteacher.teacher.main.presenter.SplashPresenter;
import com.obvirio.xmpp.XmppService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends HttpActivity {

    private ImageView welcomeBackground;
    private TextView enterButton;
    private TextView skipView;
    /**
     * Set when the runtime permissions are granted, refused through the dialog, not needed before
     * API 23, or after returning from app settings.
     */
    private boolean permissionsReady;
    /**
     * True once the location step is settled, whether or not location was granted or turned on.
     */
    private boolean gpsReady;
    /**
     * True once the config request has either succeeded or failed.
     */
    private boolean configReady;
    /**
     * Guards enterApp, so the skip view, the end of the countdown and the enter button cannot open
     * the next screen twice.
     */
    private boolean entered;

    /**
     * Both buttons mark the location step done. Going to settings waits for result 103, which then
     * requests runtime permissions. Cancel starts the countdown when checkPermission is true
     * (callers pass permissionsReady, which is true before API 23) and otherwise requests the
     * runtime permissions.
     */
    private void showGpsDialog(final boolean checkPermission) {
        new AlertDialog.Builder(this)
                .setTitle("GPS未打开")
                .setMessage("请打开位置服务，以便您的正常使用，是否前往打开？")
                .setCancelable(false)
                .setPositiveButton("去打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        gpsReady = true;
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 103); // 设置完成后返回到原来的界面

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gpsReady = true;
                        if (checkPermission) {
                            startCountdown();
                        } else {
                            requestRuntimePermissions();
                        }
                    }
                })
                .show();
    }

    // 权限、GPS、配置均就绪后才开始倒计时
    private void startCountdown() {
        // Each caller sets its own flag first, so an early return here only means another step is
        // still pending and will call again.
        if (!permissionsReady) return;
        if (!gpsReady) return;
        if (!configReady) return;

        skipView.setVisibility(View.VISIBLE);

        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterApp();
            }
        });

        // interval(0, 1s) emits 0, 1, 2, 3 at about 0, 1, 2 and 3 seconds, and take(4) stops
        // there. The map turns these into 3, 2, 1, 0, so the label reads 跳过 3 down to 跳过 0, and
        // completion follows the last tick about 3 seconds in.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(4)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long aLong) {
                        return 3 - aLong.intValue();
                    }
                })
                .compose(this.<Integer>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.<Integer>schedulersForObservable())
                .subscribe(new DisposableObserver<Integer>() {
                    // Normal end of the countdown: the skip view hides and the app is entered,
                    // unless the skip view already did so.
                    @Override
                    public void onComplete() {
                        skipView.setVisibility(View.GONE);
                        enterApp();
                    }

                    // An error is only logged and the app is not entered; the visible skip view
                    // and the 10-second enter button remain ways forward.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Integer integer) {
                        updateCountdown(integer);
                    }

                    private void updateCountdown(Integer integer) {
                        String countdown = String.format(Locale.getDefault(), "跳过 %d", integer);
                        skipView.setText(countdown);
                    }
                });
    }

    /**
     * Opens the main screen when logged in and the login screen otherwise, then starts XmppService
     * and finishes the splash. The entered check makes any later call return at once.
     */
    private void enterApp() {
        if (entered) {
            return;
        }
        if (UserStorage.isLogin()) {
            MainActivity.openMainActivity();
        } else {
            TeacherUserModule.showLoginActivity(true);
        }
        entered = true;
        startService(new Intent(SplashActivity.this, XmppService.class));
        finish();
    }

    private void requestRuntimePermissions() {
        // Before API 23 permissions are granted at install, so the step counts as done straight
        // away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionsReady = true;
            startCountdown();
            return;
        }
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.RECORD_AUDIO);

        List<String> granted = new ArrayList<>();
        for (int i = 0; i < permissions.size(); i++) {
            String permission = permissions.get(i);
            if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            }
        }

        // Only the permissions not yet granted are requested. For example, with CAMERA and
        // RECORD_AUDIO already granted, the request holds READ_PHONE_STATE and
        // READ_EXTERNAL_STORAGE.
        permissions.removeAll(granted);
        int size = permissions.size();
        if (size == 0) {
            permissionsReady = true;
            startCountdown();
            return;
        }
        String[] request = new String[size];
        for (int i = 0; i < size; i++) {
            request[i] = permissions.get(i);
        }
        // The answer arrives in onRequestPermissionsResult under code 100.
        requestPermissions(request, 100);
    }

    /**
     * Runs once location permission is settled. With location services off it shows the GPS
     * dialog, passing permissionsReady so cancel knows whether the runtime permissions still need
     * asking; otherwise it marks the location step done and requests them.
     */
    private void checkGpsAndPermissions() {
        if (!PackageUtils.isLocationEnabled(SplashActivity.this)) {
            showGpsDialog(permissionsReady);
        } else {
            gpsReady = true;
            requestRuntimePermissions();
        }
    }

    @Override
    public IPresenter getPresenter() {
        return createPresenter();
    }

    /**
     * Called by SplashPresenter on success; only the arrival of the config is recorded here.
     */
    public void onConfigLoaded(ServiceConfigEntity entity) {
        TextUtils.isEmpty(entity.resourcePath);
        configReady = true;
        startCountdown();
    }

    public SplashPresenter createPresenter() {
        return new SplashPresenter();
    }

    /**
     * Called by SplashPresenter on failure. The toast shows only in non-debug builds, and the
     * config is still marked ready, so a failed request never blocks entry.
     */
    public void onConfigError() {
        if (!PackageUtils.isDebug()) {
            TipsUtils.showShortToast("获取配置信息失败，建议检查网络后，重新开启应用");
        }
        configReady = true;
        startCountdown();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 103 is the return from location settings and 101 the return from app details settings.
        // Neither re-checks what the user changed; each just counts its step as done and
        // continues.
        if (requestCode == 103) {
            gpsReady = true;
            requestRuntimePermissions();
        } else if (requestCode == 101) {
            permissionsReady = true;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /** 全屏，无标题 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature and the fullscreen flags come before super.onCreate and
        // setContentView, because window features must be requested before content is set.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_splash);

        enterButton = (TextView) findViewById(R.id.tv_enter_main);
        skipView = (TextView) findViewById(R.id.tv_skip_welcome);
        welcomeBackground = (ImageView) findViewById(R.id.iv_welcome_bg);

        // After 10 seconds an enter button appears as a fallback, so the user can enter even if a
        // step never completes; the timer ends when the activity is destroyed.
        Observable.timer(10, TimeUnit.SECONDS)
                .compose(this.<Long>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        showEnterButton(aLong);
                    }

                    private void showEnterButton(Long aLong) {
                        enterButton.setVisibility(View.VISIBLE);
                        enterButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                enterApp();
                            }
                        });
                    }
                });

        ((SplashPresenter) presenter).loadServiceConfig(getToken());

        // permissionsReady is still false at this point, so this call returns at its first check;
        // later steps call it again.
        startCountdown();
        // From API 23 location permission comes first under code 102, and if it is already granted
        // the GPS check runs at once. Before API 23 permissionsReady is set first, which also
        // makes cancel in the GPS dialog start the countdown directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermissions(permissions, 102);
            } else {
                checkGpsAndPermissions();
            }
        } else {
            permissionsReady = true;
            checkGpsAndPermissions();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 answers the runtime permissions request. One refused permission is enough to
        // show the dialog; only when all are granted is the step done at once.
        if (requestCode == 100 && grantResults.length > 0) {
            boolean permissionDenied = false;
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    permissionDenied = true;
                    break;
                }
            }

            if (permissionDenied) {
                // Cancel accepts the refusal and goes on. The other button opens the app's
                // settings under code 101, whose return marks permissions ready without checking
                // them again.
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("应用未获得相应权限,可能无法正常使用。是否前往设置界面授权？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TipsUtils.showLongToast("获取权限失败，应用可能无法正常使用！如需授权，可手动进入设置页面进行设置");
                                permissionsReady = true;
                                startCountdown();
                            }
                        })
                        .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                            @TargetApi(23)
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri packageUri = Uri.parse("package:" + getPackageName());
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                                startActivityForResult(intent, 101);// 设置完成后返回到原来的界面
                            }
                        })
                        .setCancelable(false)
                        .show();
            } else {
                permissionsReady = true;
                startCountdown();
            }
        } else if (requestCode == 102) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkGpsAndPermissions();
            } else {
                gpsReady = true;
                requestRuntimePermissions();
            }
        }
    }

}
