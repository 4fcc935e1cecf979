package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

import android.content.Intent;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the JPush SDK, which needs its vendor's push servers. It keeps the state the app
 * reads: init gives this installation a registration id, kept in the app's preferences, and
 * getRegistrationID returns it ("" before init). Alias and tags are kept there too, and each
 * operation's answer is broadcast to the app as the SDK does (action RECEIVE_MESSAGE, extra
 * "message", and "operation": alias or tags). A local notification is posted to the system's
 * notification manager; opening it broadcasts NOTIFICATION_OPENED to the app, as the SDK does.
 * No message is ever pushed from outside.
 */
public class JPushInterface {

    private static final String PREFS = "jpush_stand_in";
    private static boolean debugMode;
    private static int nextError;

    /** For tests: the push service answers the next alias or tag operation with this error. */
    public static void answerNextWith(int errorCode) {
        nextError = errorCode;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (getRegistrationID(context).isEmpty()) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString("registration_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        if (debugMode) {
            Log.d("JPushInterface", "init " + getRegistrationID(context));
        }
    }

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("registration_id", "");
    }

    public static final String ACTION_OPERATION_RESULT = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    public static void setAlias(Context context, int sequence, String alias) {
        if (failed(context, sequence, "alias")) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        answer(context, new JPushMessage(sequence, alias, null, 0), "alias");
    }

    public static void deleteAlias(Context context, int sequence) {
        if (failed(context, sequence, "alias")) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("alias").apply();
        answer(context, new JPushMessage(sequence, null, null, 0), "alias");
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        if (failed(context, sequence, "tags")) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet("tags", tags).apply();
        answer(context, new JPushMessage(sequence, null, tags, 0), "tags");
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        if (failed(context, sequence, "tags")) {
            return;
        }
        Set<String> kept = new HashSet<>(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getStringSet("tags", new HashSet<String>()));
        if (tags != null) {
            kept.removeAll(tags);
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet("tags", kept).apply();
        answer(context, new JPushMessage(sequence, null, kept, 0), "tags");
    }

    private static boolean failed(Context context, int sequence, String operation) {
        if (nextError == 0) {
            return false;
        }
        answer(context, new JPushMessage(sequence, null, null, nextError), operation);
        nextError = 0;
        return true;
    }

    private static void answer(Context context, JPushMessage message, String operation) {
        context.sendBroadcast(new Intent(ACTION_OPERATION_RESULT).setPackage(context.getPackageName())
                .putExtra("message", message).putExtra("operation", operation));
    }

    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("jpush", "推送", NotificationManager.IMPORTANCE_DEFAULT));
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(context.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", notification.getTitle())
                .putExtra("cn.jpush.android.ALERT", notification.getContent());
        int id = (int) notification.getNotificationId();
        manager.notify(id, new Notification.Builder(context, "jpush")
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, opened, PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
