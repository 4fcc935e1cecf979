/*
 * Robolectric tests that drive the app's push and WeChat entry points with broadcasts and activity
 * launches, then check the notifications posted, the activities started, the saved alias and the
 * toasts shown. setUp prepares AppHost before each test. inBackground makes the app's process look
 * cached, so push handling sees the app as not in front. broadcast delivers an intent to the app's
 * own receivers and drains the main looper, so its effects are visible before the next assertion.
 */
package com.obvirio.pushlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;
import com.obvirio.palmteacher.teacher.AppHost;
import com.obvirio.palmteacher.teacher.main.ui.SplashActivity;
import com.obvirio.palmteacher.teacher.user.InstitutionTest;
import com.obvirio.palmteacher.teacher.wxapi.WXEntryActivity;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    /**
     * Installs a single running-process entry for the app's package with IMPORTANCE_CACHED in the
     * shadow ActivityManager, so any importance check reports the app as out of front.
     */
    private static void inBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                AppHost.app().getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) AppHost.app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    private static void broadcast(Intent intent) {
        // setPackage limits delivery to this app's receivers; idling the main looper runs the
        // receivers before the caller asserts.
        AppHost.app().sendBroadcast(intent.setPackage(AppHost.app().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCustomMessageIsNotifiedAndOpeningItBringsTheAppBack() throws Exception {
        // an app in front is left alone
        broadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED"));
        // This broadcast comes before inBackground is called, so null here means opening did not
        // start any activity.
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());

        inBackground();
        broadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.TITLE", "新订单").putExtra("cn.jpush.android.MESSAGE", "学生报名了你的课程"));
        NotificationManager manager = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The test expects the receiver to post the message under notification id 11111111.
        Notification shown = shadowOf(manager).getNotification(11111111);
        assertEquals("新订单", shadowOf(shown).getContentTitle().toString());
        assertEquals("学生报名了你的课程", shadowOf(shown).getContentText().toString());

        // Sending the content intent does what tapping the notification does; the idle lets the
        // launch run, and it must reach SplashActivity.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void anAliasThePushServiceTimedOutOnIsSetAgainAMinuteLater() {
        // The next alias call gets result 6002, which this test treats as the push service timing
        // out.
        JPushInterface.answerNextWith(6002);
        InstitutionTest.signIn(AppHost.backend(), "teacher71", "13800000071");
        android.content.SharedPreferences push = AppHost.app().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
        // The condition is never true, so this only lets 500 ms of work run; the alias must still
        // be unset because the retry is a minute away.
        AppHost.runUntil(() -> false, 500);
        assertNull(push.getString("alias", null));
        // Moving the main looper clock 61 seconds past the retry delay fires the second attempt,
        // which then gets up to 2000 ms to save the alias.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(AppHost.runUntil(() -> push.getString("alias", null) != null, 2000));
    }

    @Test
    public void weChatOpensTheAppOrShowsTheMessagesAppData() {
        // A GET_MESSAGE request must open the app at SplashActivity, while SHOW_MESSAGE must show
        // its EXT_INFO text as a toast.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra(WechatHandlerActivity.REQUEST, WechatHandlerActivity.GET_MESSAGE)).setup();
        assertEquals(SplashActivity.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());

        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra(WechatHandlerActivity.REQUEST, WechatHandlerActivity.SHOW_MESSAGE)
                .putExtra(WechatHandlerActivity.EXT_INFO, "course:12")).setup();
        assertEquals("course:12", ShadowToast.getTextOfLatestToast());
    }
}
