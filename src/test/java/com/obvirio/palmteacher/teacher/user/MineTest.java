/*
 * Runs the teacher's personal-centre screens against the local `Backend` under Robolectric:
 * profile summary, daily sign-in and point records, income and system messages, payout account
 * binding, logout, and the update download and install path. Each test signs in a fresh teacher
 * through `InstitutionTest.signIn`, seeds data through `backend`, builds the screen with
 * `Robolectric.buildActivity`, and polls with `AppHost.runUntil` because the screens load
 * asynchronously. `signInToday` is static so `OrdersTest` can reuse it to give a teacher a point
 * balance before paying.
 */
package com.obvirio.palmteacher.teacher.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import backend.Backend;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.obvirio.common.utils.UserStorage;
import com.obvirio.download.InstallApkActivity;
import com.obvirio.download.UpgradeAppService;
import com.obvirio.palmteacher.teacher.AppHost;
import com.obvirio.palmteacher.teacher.user.account.BindingPayAccountActivity;
import com.obvirio.palmteacher.teacher.user.account.MyPointRecordActivity;
import com.obvirio.palmteacher.teacher.user.general.AboutActivity;
import com.obvirio.palmteacher.teacher.user.general.MyIncomeActivity;
import com.obvirio.palmteacher.teacher.user.general.MyTaskActivity;
import com.obvirio.palmteacher.teacher.user.general.SettingActivity;
import com.obvirio.palmteacher.teacher.user.general.SysMessageActivity;
import com.obvirio.palmteacher.teacher.user.home.PersonalCenterFragment;
import com.obvirio.palmteacher.teacher.user.promotion.ApplyPromotionActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private Backend backend;

    @Before
    public void setUp() {
        // Every test takes the shared backend and prepares the app host before any sign-in or
        // screen build.
        backend = AppHost.backend();
        AppHost.prepare();
    }

    /** The points the personal centre hands to the task and point screens. */
    private static Intent points(int total) {
        return new Intent().putExtra("_total_point", total);
    }

    /**
     * Opens the task screen with zero points, waits for its three pending tasks, then taps sign-in
     * and waits for the success toast. The result is one signed-in day worth 1 point, as the next
     * test's toast shows.
     */
    static MyTaskActivity signInToday() {
        MyTaskActivity tasks = Robolectric.buildActivity(MyTaskActivity.class, points(0)).setup().get();
        RecyclerView undo = tasks.findViewById(R.id.rv_my_task_undo);
        // The undo list must have its adapter and all three rows before the sign button is tapped.
        assertTrue(AppHost.runUntil(() -> undo.getAdapter() != null && undo.getAdapter().getItemCount() == 3, 5000));
        AppHost.tap(tasks, R.id.btn_my_task_sign);
        // Only the prefix is checked here; callers that need the streak and points compare the
        // full toast text.
        assertTrue(AppHost.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("签到成功"), 5000));
        return tasks;
    }

    @Test
    public void personalCentreShowsTheTeacher() {
        // Seeds a 88.5 payment, a rating and one circle post so every block of the personal centre
        // has data to show.
        InstitutionTest.signIn(backend, "teacher21", "13800000021");
        backend.studentPaid("teacher21", 88.5f, "course", "钢琴课");
        backend.rated("teacher21", 7);
        com.obvirio.palmteacher.teacher.edu.model.EduModel.getInstance()
                .addStudyCircleContent(UserStorage.getUserToken(), "今天的课很顺利", null, -1, null).blockingFirst();
        // Tab 3 of the host is the personal centre; its fragment's activity owns the views checked
        // below.
        FragmentActivity host = AppHost.<PersonalCenterFragment>tab(3).getActivity();

        // The name appearing is the sign that the profile request has finished, so the other
        // fields are read only after it.
        assertTrue(AppHost.runUntil(() -> "teacher21".equals(AppHost.text(host, R.id.tv_center_name)), 5000));
        assertEquals("暂无直播套餐", AppHost.text(host, R.id.tv_center_live_packet_end_date));
        assertEquals("积分 0", AppHost.text(host, R.id.btn_center_point));
        // The rating recorded as 7 is shown as 3.5 on the bar, compared within 0.01.
        assertEquals(3.5f, ((android.widget.RatingBar) host.findViewById(R.id.rating_center)).getRating(), 0.01f);
        // the block of the teacher's latest circle post
        assertEquals("今天的课很顺利", AppHost.text(host, R.id.tv_center_community_new_msg));
        assertEquals("teacher21", AppHost.text(host, R.id.tv_center_community_name));
    }

    @Test
    public void signingInTwiceOnADayIsRefusedAndThePointsAreRecorded() {
        InstitutionTest.signIn(backend, "teacher22", "13800000022");
        // Before any sign-in, the point-record screen shows the "暂无记录" empty view.
        MyPointRecordActivity none = Robolectric.buildActivity(MyPointRecordActivity.class, points(0)).setup().get();
        assertTrue(AppHost.runUntil(() -> none.findViewById(R.id.tv_empty_view_desc) != null
                && "暂无记录".equals(AppHost.text(none, R.id.tv_empty_view_desc)), 5000));
        MyTaskActivity tasks = signInToday();
        // The first sign-in gives a one-day streak and 1 point.
        assertEquals("签到成功，已连续签到1天，获得1积分", ShadowToast.getTextOfLatestToast());
        assertEquals("今日已签到", AppHost.text(tasks, R.id.btn_my_task_sign));

        // A second task screen is opened with the 1-point total from that sign-in.
        MyTaskActivity again = Robolectric.buildActivity(MyTaskActivity.class, points(1)).setup().get();
        // The condition never holds, so this only lets 500 ms pass for the screen to load before
        // the click.
        AppHost.runUntil(() -> false, 500);
        again.findViewById(R.id.btn_my_task_sign).performClick();
        // The second sign-in on the same day is refused with a toast.
        assertTrue(AppHost.runUntil(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()), 5000));

        MyPointRecordActivity points = Robolectric.buildActivity(MyPointRecordActivity.class, points(1)).setup().get();
        RecyclerView list = points.findViewById(R.id.rv_point_record);
        // A view holder is null until its row is laid out, so the wait also covers the bound row
        // and its description view.
        assertTrue(AppHost.runUntil(() -> AppHost.rows(list).size() == 1 && list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_point_record_item_desc) != null, 5000));
        AppHost.tapRow(list, 0);
        // The single record is described as "签到", the sign-in from this test.
        assertEquals("签到", ((android.widget.TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_point_record_item_desc)).getText().toString());
    }

    @Test
    public void incomeAndSystemMessagesAreListed() {
        InstitutionTest.signIn(backend, "teacher23", "13800000023");
        // A 120 appointment payment should appear as one income row.
        backend.studentPaid("teacher23", 120f, "appointment", "钢琴试听");
        // The total passed in matches the single 120 payment.
        Intent withTotal = new Intent().putExtra("_total_income", 120f);
        MyIncomeActivity income = Robolectric.buildActivity(MyIncomeActivity.class, withTotal).setup().get();
        RecyclerView rows = income.findViewById(R.id.rv_account_income);
        assertTrue(AppHost.runUntil(() -> AppHost.rows(rows).size() == 1 && rows.findViewHolderForAdapterPosition(0) != null
                && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_account_income_item_desc) != null, 5000));
        // Appointment income is labelled "预约收费".
        assertEquals("预约收费", ((android.widget.TextView) rows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_account_income_item_desc)).getText().toString());

        // The new message must be listed first, ahead of the "平台公告" entry.
        backend.sendSystemMessage("teacher23", "审核通过", "您的机构已通过审核");
        SysMessageActivity messages = Robolectric.buildActivity(SysMessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.rv_sys_message);
        // Rows are read only once the adapter holds three items.
        assertTrue(AppHost.runUntil(() -> list.getAdapter().getItemCount() == 3, 5000));
        assertEquals("审核通过", ((com.obvirio.palmteacher.teacher.user.entity.SysMessageEntity) AppHost.rows(list).get(0)).title);
        assertEquals("平台公告", ((com.obvirio.palmteacher.teacher.user.entity.SysMessageEntity) AppHost.rows(list).get(1)).title);
    }

    @Test
    public void payoutAccountIsBound() {
        InstitutionTest.signIn(backend, "teacher24", "13800000024");
        BindingPayAccountActivity screen = Robolectric.buildActivity(BindingPayAccountActivity.class).setup().get();
        // Gives the binding screen 300 ms to load before the Alipay button is tapped.
        AppHost.runUntil(() -> false, 300);
        AppHost.tap(screen, R.id.btn_binding_pay_account_alipay);
        // Tapping the button opens an `AlertDialog` with one `EditText` for the account.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = AppHost.first(dialog.getWindow().getDecorView(), EditText.class);
        input.setText("pay24@example.com");
        AppHost.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.runUntil(() -> "pa***@example.com".equals(AppHost.text(screen, R.id.tv_binding_pay_account_alipay)), 5000));
    }

    @Test
    public void logoutClearsTheSessionAndTheAlias() {
        InstitutionTest.signIn(backend, "teacher25", "13800000025");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Broadcasts from sign-in are cleared so the checks below see only those sent by logout.
        shadowOf(AppHost.app()).clearBroadcastIntents();
        AppHost.tap(settings, R.id.btn_setting_log_out);

        // Logout must clear the stored session and open `LoginActivity`.
        assertTrue(AppHost.runUntil(() -> !UserStorage.isLogin(), 5000));
        assertTrue(AppHost.opened(com.obvirio.palmteacher.teacher.user.account.LoginActivity.class, 5000));
        // Besides the app's own LOGOUT broadcast, a JPush operation result must carry a null
        // alias, meaning the push alias was removed.
        assertTrue(shadowOf(AppHost.app()).getBroadcastIntents().stream().anyMatch(i -> "com.obvirio.palmteacher.LOGOUT".equals(i.getAction())));
        Intent alias = shadowOf(AppHost.app()).getBroadcastIntents().stream()
                .filter(i -> JPushInterface.ACTION_OPERATION_RESULT.equals(i.getAction())).findFirst().get();
        assertNull(((JPushMessage) alias.getSerializableExtra("message")).getAlias());

        // The About and promotion screens are still built after the session is gone; the version
        // text and title come from local data.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本 1.0 (1)", AppHost.text(about, R.id.tv_about_version));
        ApplyPromotionActivity promotion = Robolectric.buildActivity(ApplyPromotionActivity.class).setup().get();
        assertEquals("线上增值服务", AppHost.text(promotion, R.id.tv_toolbar_title));
    }

    @Test
    public void updateIsOfferedDownloadedAndHandedToTheInstaller() {
        InstitutionTest.signIn(backend, "teacher26", "13800000026");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppHost.tap(settings, R.id.tv_setting_check_version);
        // With no version published, the check answers "已是最新版本".
        assertTrue(AppHost.runUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000));

        byte[] apk = new byte[200 * 1024];
        // Publishes version 2 ("1.1") with a 200 KiB package; for this version the offer dialog
        // has no visible negative button.
        backend.publishVersion(2, "1.1", true, apk);
        AppHost.tap(settings, R.id.tv_setting_check_version);
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        android.support.v7.app.AlertDialog offer = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(offer.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        AppHost.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // If confirming the offer opened another dialog, that one is confirmed too so the download
        // starts.
        if (ShadowDialog.getLatestDialog() != offer) {
            AppHost.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        }

        // Other services may have been started first, so started-service intents are skipped until
        // the one for `UpgradeAppService`.
        Intent start = shadowOf(AppHost.app()).getNextStartedService();
        while (!UpgradeAppService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(AppHost.app()).getNextStartedService();
        }
        // The intent service is run on the test thread, so the download finishes before the checks
        // below.
        Robolectric.buildIntentService(UpgradeAppService.class, start).create().handleIntent();
        File downloaded = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "palm_teacher_teacher.apk");
        assertTrue(AppHost.opened(com.obvirio.download.InstallApkActivity.class, 10000));
        // The saved file must hold exactly the 204800 published bytes.
        assertEquals(apk.length, downloaded.length());
        // A successful download leaves no notification behind.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        // A URL with no resource behind it drives the failure path: a "下载失败" toast and
        // notification 12 offering "点击重试".
        Intent broken = new Intent(AppHost.app(), UpgradeAppService.class).putExtra("_download_url", backend.resourceUrl() + "apk/missing.apk");
        Robolectric.buildIntentService(UpgradeAppService.class, broken).create().handleIntent();
        assertTrue(AppHost.runUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        Notification failed = shadowOf(notifications()).getNotification(12);
        assertEquals("下载失败", failed.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("点击重试", failed.extras.getString(Notification.EXTRA_TEXT));
    }

    /**
     * Reads the notification manager that `UpgradeAppService` posts to, so its notifications can
     * be checked through the shadow.
     */
    private static NotificationManager notifications() {
        return (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void installerOpensTheDownloadedPackageThroughTheFileProvider() throws Exception {
        // An empty file at the path the download uses is enough for the installer to build its
        // view intent.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "palm_teacher_teacher.apk");
        apk.getParentFile().mkdirs();
        new java.io.FileOutputStream(apk).close();
        Intent intent = new Intent().putExtra("_apk_file_name", apk.getAbsolutePath());
        // The first launch, made before install permission is granted, shows a dialog instead of
        // starting the installer.
        Robolectric.buildActivity(InstallApkActivity.class, intent).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Once the package manager says installs may be requested, a second launch goes straight
        // to `ACTION_VIEW`.
        shadowOf(AppHost.app().getPackageManager()).setCanRequestPackageInstalls(true);
        InstallApkActivity installer = Robolectric.buildActivity(InstallApkActivity.class, intent).setup().get();
        Intent view = shadowOf(installer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The package is handed over as a content URI from the app's FileProvider authority, not
        // as a file path.
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.obvirio.palmteacher.teacher.FileProvider", view.getData().getAuthority());
    }
}
