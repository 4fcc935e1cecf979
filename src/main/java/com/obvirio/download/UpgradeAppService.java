/*
 * Downloads an app update in the background and installs it. Each intent carries a download URL
 * and a version name; onHandleIntent turns the version into a versioned APK file name and
 * subscribes to RxDownload, updating a progress notification on each status. On completion the
 * notification is removed, along with its channel on API 26 and above, and InstallApkActivity is
 * launched with the file's path. On failure the notification becomes a tap-to-retry entry that
 * sends the same extras back to this service.
 */
package com.obvirio.download;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.obvirio.common.BaseApplication;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.common.utils.LogUtils;
import com.obvirio.common.utils.PackageUtils;
import com.obvirio.download.model.RxDownload;
import com.obvirio.download.model.entity.DownloadStatus;

import java.io.File;

public class UpgradeAppService extends IntentService {
    private static String apkFileName = "palm_teacher_stu.apk";
    private static String channelId = "palm_teacher_1";
    private static String channelName = "palm_teacher";
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private int notificationId = 12;
    private String downloadUrl;
    private String versionName;
    private String versionedApkFileName = apkFileName;


    static {
        // Runs once when the class loads. A client value other than student or teacher keeps the
        // default student names and channel.
        try {
            Context context = BaseApplication.getAppContext();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo app = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String client = app.metaData.getString("client");

            if ("student".equals(client)) {
                apkFileName = "palm_teacher_stu.apk";
                channelId = "palm_teacher_1";
                channelName = "palm_teacher";
            } else if ("teacher".equals(client)) {
                apkFileName = "palm_teacher_teacher.apk";
                channelId = "palm_teacher_2";
                channelName = "palm_teacher_teacher";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an IntentService.  Invoked by your subclass's constructor.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public UpgradeAppService(String name) {
        super(name);
    }

    public UpgradeAppService() {
        super(UpgradeAppService.class.getSimpleName());
    }

    private void installDownloadedApk() {
        // The file name must match the versionedApkFileName passed to RxDownload, and the
        // directory is the public Downloads folder.
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String fullApkPath = directory.getAbsolutePath() + File.separator + versionedApkFileName;
        InstallApkActivity.launch(fullApkPath);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // On API 26 and above a notification channel must exist before notifications show, so it
        // is created below, before the first notify.
        notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.
                setSmallIcon(R.drawable.logo).
                setContentTitle(getString(R.string.main_connecting));
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //适配安卓8.0及以上通知
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            // The channel has no sound and no vibration, so frequent progress updates stay quiet.
            channel.setSound(Uri.EMPTY, null);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }

        if (notificationManager != null) {
            // Posts the connecting notification with id 12, the same value as notificationId, so
            // later progress updates replace it.
            notificationManager.notify(12, notificationBuilder.build());
        }
        // Setting progress here only affects later notify calls; the first notification has
        // already been posted without it.
        notificationBuilder.setProgress(0, 0, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("升级服务销毁了");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // These fields are filled only when empty, so while this service instance lives, later
        // intents reuse the first URL and version name.
        if (TextUtils.isEmpty(downloadUrl)) downloadUrl = intent.getStringExtra("_download_url");
        if (TextUtils.isEmpty(versionName)) {
            versionName = intent.getStringExtra("_version_name");
            if (!TextUtils.isEmpty(versionName)) {
                // Turns 2.1.0 into 2_1_0, which with the default name gives
                // palm_teacher_stu_2_1_0.apk. The split on dots keeps only parts 0 and 1, so the
                // base name must contain exactly one dot.
                versionName = versionName.replaceAll("\\.", "_");
                String[] splitName = apkFileName.split("\\.");
                versionedApkFileName = splitName[0] + "_" + versionName + "." + splitName[1];
            }
        }
        if (TextUtils.isEmpty(downloadUrl)) return;
        RxDownload.getInstance(this).download(downloadUrl, versionedApkFileName).compose(ScheduleTransformer.schedulersForObservable()).subscribe(new DownloadSubscriber<DownloadStatus>() {
            @Override
            protected void onStatusUpdate(DownloadStatus status) {
                // The progress bar is scaled from 0 to 100 using the status's percent number, and
                // the percent text is shown as the content.
                if (notificationBuilder != null && notificationManager != null) {
                    notificationBuilder.
                            setContentTitle(getString(R.string.main_downloading)).
                            setContentText(status.getPercent()).
                            setProgress(100, (int) status.getPercentNumber(), false);
                    notificationManager.notify(notificationId, notificationBuilder.build());
                }
            }

            @Override
            public void onComplete() {
                if (notificationBuilder != null && notificationManager != null) {
                    notificationManager.cancel(notificationId);
                    //适配安卓8.0及以上通知
                    if (Build.VERSION.SDK_INT >= 26) {
                        notificationManager.deleteNotificationChannel(channelId);
                    }
                    // Installation is launched only when both notification objects exist.
                    installDownloadedApk();
                }
                // Releases the subscription after the terminal event; onError does the same.
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onError(Throwable t) {
                // Runs the base handling first, which prints the stack trace and shows the failure
                // toast.
                super.onError(t);
                if (notificationManager != null && notificationBuilder != null) {
                    String packageName = PackageUtils.getPackageName();
                    // The retry intent targets this service by action name and reuses versionName,
                    // which is already dot-free. Replacing dots again leaves it unchanged, so the
                    // retry writes the same file name.
                    Intent retryIntent = new Intent(packageName + ".UPGRADE_APP").
                            putExtra("_download_url", downloadUrl).
                            putExtra("_version_name", versionName);
                    // FLAG_UPDATE_CURRENT with request code 0 means that a later failure
                    // overwrites the extras of the existing pending intent.
                    PendingIntent pendingIntent = PendingIntent.getService(UpgradeAppService.this, 0, retryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.
                            setContentText(getString(R.string.main_click_try_again)).
                            setContentTitle(getString(R.string.main_download_failed)).
                            setContentIntent(pendingIntent);
                    notificationManager.notify(notificationId, notificationBuilder.build());
                }

                if (!isDisposed()) {
                    dispose();
                }
            }
        });
    }
}
