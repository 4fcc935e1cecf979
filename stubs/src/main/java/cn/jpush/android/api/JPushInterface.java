package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import android.content.Intent;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the JPush SDK, which needs its vendor's push servers. It keeps the state the app
 * reads: init gives this installation a registration id, kept in the app's preferences, and
 * getRegistrationID returns it ("" before init). Alias and tags are kept there too, and each
 * operation's answer is broadcast to the app as the SDK does (action RECEIVE_MESSAGE, extra
 * "message"). No message is ever pushed from outside.
 */
public class JPushInterface {

    private static final String PREFS = "jpush_stand_in";
    private static boolean debugMode;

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
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        answer(context, new JPushMessage(sequence, alias, null, 0));
    }

    public static void deleteAlias(Context context, int sequence) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("alias").apply();
        answer(context, new JPushMessage(sequence, null, null, 0));
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet("tags", tags).apply();
        answer(context, new JPushMessage(sequence, null, tags, 0));
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        Set<String> kept = new HashSet<>(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getStringSet("tags", new HashSet<String>()));
        if (tags != null) {
            kept.removeAll(tags);
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet("tags", kept).apply();
        answer(context, new JPushMessage(sequence, null, kept, 0));
    }

    private static void answer(Context context, JPushMessage message) {
        context.sendBroadcast(new Intent(ACTION_OPERATION_RESULT).setPackage(context.getPackageName())
                .putExtra("message", message));
    }
}
