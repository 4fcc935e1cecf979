package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK, whose sign-in and share go to QQ, WeChat and Weibo apps and servers that
 * are not here. Asked to sign in, a platform answers cancelled, unless a test set the account
 * it signs in with (signInNextWith); the answer comes on the main thread, as the SDK's does.
 */
public abstract class Platform {

    /** Action code of a sign-in that fetches the user (showUser). */
    public static final int ACTION_USER_INFOR = 8;

    private static String nextUserId;
    private static String nextUserName;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    /** For tests: the next sign-in, on any platform, succeeds with this account. */
    public static void signInNextWith(String userId, String userName) {
        nextUserId = userId;
        nextUserName = userName;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return !db.userId.isEmpty();
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        final String userId = nextUserId;
        final String userName = nextUserName;
        nextUserId = null;
        nextUserName = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (userId == null) {
                    listener.onCancel(Platform.this, ACTION_USER_INFOR);
                    return;
                }
                db.userId = userId;
                db.userName = userName;
                HashMap<String, Object> user = new HashMap<>();
                user.put("id", userId);
                user.put("nickname", userName);
                listener.onComplete(Platform.this, ACTION_USER_INFOR, user);
            }
        });
    }
}
