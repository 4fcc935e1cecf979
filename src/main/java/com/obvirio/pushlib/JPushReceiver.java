/*
 * Handles JPush broadcasts by action string. Registration IDs, connection changes and notification
 * button clicks are only logged. A custom message is reposted as a local notification with its
 * title and content. Opening a notification brings the app's launch activity forward unless the
 * app is already in the foreground. Broadcasts with an empty action or any unlisted action are
 * ignored.
 */
package com.obvirio.pushlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.obvirio.common.BaseApplication;
import com.obvirio.common.utils.LogUtils;
import com.obvirio.common.utils.PackageUtils;

/**
 * 极光推送广播接收器
 */

public class JPushReceiver extends BroadcastReceiver {

    /**
     * Skips relaunching when the app is already in the foreground; otherwise looks up the
     * package's launch intent.
     */
    private void launchMainActivity(Context context) {
        if (PackageUtils.isAppForeground(context)) {
            return;
        }
        String packageName = PackageUtils.getPackageName();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (null != launchIntent) {
            BaseApplication baseApplication = BaseApplication.getInstance();
            // When the application still has a top activity, the launcher action, category and
            // reorder flags let the intent bring the existing task to the front instead of
            // building a fresh screen stack.
            if (null != baseApplication && null != baseApplication.getTopActivity()) {
                launchIntent.setAction(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // NEW_TASK is needed because a receiver's context is not an activity.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        }
        context.startActivity(launchIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        String message;
        // Cases that only report set message and break to the shared log call at the end; cases
        // that act return early.
        switch (action) {
            case "cn.jpush.android.intent.REGISTRATION":
                //注册的regid
                String pushRegid = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                message = pushRegid;
                break;
            case "cn.jpush.android.intent.NOTIFICATION_RECEIVED":
                LogUtils.debug("JPushReceiver", "收到通知");
                return;
            case "cn.jpush.android.intent.MESSAGE_RECEIVED":
                LogUtils.debug("JPushReceiver", "收到自定义消息");
                String content = bundle.getString("cn.jpush.android.MESSAGE");
                String title = bundle.getString("cn.jpush.android.TITLE");
                //发送本地通知
                JPushLocalNotification ln = new JPushLocalNotification();
                // Every custom message uses the same builder id and the same notification id.
                ln.setBuilderId(0);
                ln.setContent(content);
                ln.setTitle(title);
                ln.setNotificationId(11111111);
                JPushInterface.addLocalNotification(context, ln);
                return;
            case "cn.jpush.android.intent.NOTIFICATION_OPENED":
                LogUtils.debug("JPushReceiver", "用户打开了通知");
                launchMainActivity(context);
                return;
            case "cn.jpush.android.intent.CONNECTION":
                // A missing extra reads as false, so the log then reports a disconnection.
                boolean connected = bundle.getBoolean("cn.jpush.android.CONNECTION_CHANGE", false);
                message = String.format("连接状态：%s", connected ? "连接上" : "断开了");
                break;
            case "cn.jpush.android.intent.NOTIFICATION_CLICK_ACTION":
                String notificationExtras = bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
                message = "自定义通知按钮被点击了，携带的附加消息：" + notificationExtras;
                break;
            default:
                return;
        }
        LogUtils.debug("JPushReceiver", message);
    }
}
