package com.obvirio.palmteacher.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import backend.Backend;

import com.alibaba.android.arouter.facade.template.ILogger;
import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What a phone does for the app and Robolectric does not: the user grants the permissions and has
 * location on, the API and chat settings point at this machine, and the routes ARouter cannot find are
 * noted (a phone would show ARouter's "no route" message).
 */
public final class AppHost {

    /** Paths that were navigated to and that no route table of the build holds. */
    public static final List<String> lostRoutes = new CopyOnWriteArrayList<>();

    private static final Pattern LOST = Pattern.compile("no route match the path \\[([^\\]]*)\\]");

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The backend stand-in, one for the whole run as the app's server is one: the app keeps the
     * first address it is given for as long as its process lives.
     */
    public static synchronized Backend backend() {
        if (backend == null) {
            try {
                String url = System.getProperty("api.base.url", "");
                backend = url.isEmpty() ? Backend.start() : null;
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    private static Backend backend;

    public static void prepare() {
        String url = System.getProperty("api.base.url", "");
        String apiBaseUrl = url.isEmpty() ? backend().url() : url;
        lostRoutes.clear();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // On a phone the shared folders (Downloads, Pictures) lie in the external storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment
                .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app().getSharedPreferences("_global_info", Context.MODE_PRIVATE).edit()
                .putString("api_base_url", apiBaseUrl).putString("resource_base_url", apiBaseUrl + "resource/")
                .putString("xmpp_host", System.getProperty("xmpp.host", "localhost")).commit();
        // the VOD upload service's stand-in is served beside the API's
        System.setProperty("vod.endpoint", apiBaseUrl + "vod/");
        org.jivesoftware.smack.SmackConfiguration.getVersion();
        org.jivesoftware.smack.util.DNSUtil.setDNSResolver(new MachineResolver());
        ARouter.setLogger(new RouteRecorder());
        runUntil(AppHost::routerReady, 20000);
        // A phone has one application per process; Robolectric makes one per test, while ARouter,
        // started once, keeps the first. It is pointed at this test's application.
        setStatic("com.alibaba.android.arouter.launcher._ARouter", "mContext", app());
        // So are the file provider's roots, which it works out once per process.
        setStatic("android.support.v4.content.FileProvider", "sCache", new java.util.HashMap<>());
    }

    /** The machine's own name lookup (its hosts file), where a phone asks its network's DNS. */
    private static final class MachineResolver extends org.jivesoftware.smack.util.dns.DNSResolver {
        MachineResolver() {
            super(false);
        }

        @Override
        protected List<org.jivesoftware.smack.util.dns.SRVRecord> lookupSRVRecords0(String name,
                List<org.jivesoftware.smack.util.dns.HostAddress> failed, org.jivesoftware.smack.ConnectionConfiguration.DnssecMode mode) {
            return new java.util.ArrayList<>();
        }
    }

    private static void setStatic(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * MainActivity opened on a tab (0 home, 1 messages, 2 circle, 3 mine), as the app joins its
     * fragments; that tab's fragment, once its view is made.
     */
    public static <F extends android.support.v4.app.Fragment> F tab(int index) {
        // as once the institution choice that the login opens is made
        com.obvirio.common.utils.UserStorage.setHasSubmitInst(true);
        Activity main = Robolectric.buildActivity(com.obvirio.palmteacher.teacher.main.ui.MainActivity.class,
                new Intent().putExtra("_page_index", index)).setup().get();
        return page(main.findViewById(R.id.vp_main), index);
    }

    /** A page of the messages tab: 0 conversations, 1 following, 2 fans. */
    public static <F extends android.support.v4.app.Fragment> F messagesPage(int index) {
        android.support.v4.app.Fragment messages = tab(1);
        return page(messages.getView().findViewById(R.id.vp_message_index), index);
    }

    @SuppressWarnings("unchecked")
    public static <F extends android.support.v4.app.Fragment> F page(android.support.v4.view.ViewPager pager, int index) {
        pager.setCurrentItem(index, false);
        F page = (F) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        runUntil(() -> page.getView() != null, 5000);
        return page;
    }

    /** The first view of the type in a view's tree, depth first; null if there is none. */
    public static <V extends android.view.View> V first(android.view.View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            V found = first(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The rows a list's adapter holds. */
    public static List<?> rows(android.support.v7.widget.RecyclerView list) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** Types into a text field as a user would. */
    public static void type(Activity activity, int id, String text) {
        ((android.widget.TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps a list's row (adapter position) where a finger would: in its middle. */
    public static void tapRow(android.support.v7.widget.RecyclerView list, int position) {
        tapRow(list, position, android.view.View.NO_ID);
    }

    /** Taps the middle of a view of a list's row (the whole row for NO_ID). */
    public static void tapRow(android.support.v7.widget.RecyclerView list, int position, int viewId) {
        touchRow(list, position, viewId, 50);
    }

    /** Holds a finger on a list's row until it counts as a long press. */
    public static void holdRow(android.support.v7.widget.RecyclerView list, int position) {
        touchRow(list, position, android.view.View.NO_ID, 1000);
    }

    private static void touchRow(android.support.v7.widget.RecyclerView list, int position, int viewId, long holdMs) {
        list.scrollToPosition(position);
        runUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        android.view.View row = list.findViewHolderForAdapterPosition(position).itemView;
        android.view.View target = viewId == android.view.View.NO_ID ? row : row.findViewById(viewId);
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // A finger's event carries its place on the screen (raw) and in the list; taps a user makes
        // are further apart than a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(350));
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            if (action == android.view.MotionEvent.ACTION_UP) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(holdMs));
            }
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now + (action == 0 ? 0 : holdMs), action, x, y, 0);
            event.offsetLocation(-origin[0], -origin[1]);
            list.dispatchTouchEvent(event);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text a view shows. */
    public static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses a button of the dialog on top, as a user would. */
    public static void pressDialogButton(int which) {
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view and lets the app answer: its requests, their replies, what they start. */
    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean routerReady() {
        try {
            Field hasInit = ARouter.class.getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            return (Boolean) hasInit.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds; false when it did not within the time. */
    public static boolean runUntil(Condition condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // A frame's worth of the main thread's clock, so layout passes and timers run too.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            try {
                if (condition.holds()) {
                    return true;
                }
            } catch (NullPointerException notLaidOutYet) {
                // a row the condition reads is not bound yet
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Waits until the app opens an activity of the type; what it opened before is passed over. */
    public static boolean opened(Class<? extends Activity> type, long timeoutMs) {
        return openedWith(type, timeoutMs) != null;
    }

    /** What the image selector answers for one small photo picked from the gallery. */
    public static java.util.ArrayList<String> pickedPhoto(String name) throws java.io.IOException {
        java.io.File photo = new java.io.File(app().getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return new java.util.ArrayList<>(java.util.Collections.singletonList(photo.getPath()));
    }

    /** The intent the app opened an activity of the type with, waited for; null if none came. */
    public static Intent openedWith(Class<? extends Activity> type, long timeoutMs) {
        Intent[] found = new Intent[1];
        runUntil(() -> {
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, timeoutMs);
        return found[0];
    }

    /**
     * The next activity of the type started for a result, waited for; earlier ones (the list is
     * shared by all activities, as the system's is) are passed over.
     */
    public static org.robolectric.shadows.ShadowActivity.IntentForResult startedForResult(Activity from,
            Class<? extends Activity> type, long timeoutMs) {
        org.robolectric.shadows.ShadowActivity.IntentForResult[] found = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        runUntil(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next;
            while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null && type.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, timeoutMs);
        return found[0];
    }

    /**
     * Waits for the app to start an activity and brings it up as the system would; null if none
     * was started within the time.
     */
    public static Activity startNext(long timeoutMs) {
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null, timeoutMs);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class RouteRecorder implements ILogger {
        @Override public void showLog(boolean showLog) { }
        @Override public void showStackTrace(boolean showStackTrace) { }
        @Override public void debug(String tag, String message) { }
        @Override public void info(String tag, String message) { }

        @Override
        public void warning(String tag, String message) {
            Matcher matcher = LOST.matcher(String.valueOf(message));
            if (matcher.find()) {
                lostRoutes.add(matcher.group(1));
            }
        }

        @Override public void error(String tag, String message) { }
        @Override public void error(String tag, String message, Throwable e) { }
        @Override public void monitor(String message) { }
        @Override public boolean isMonitorMode() { return false; }
        @Override public String getDefaultTag() { return "ARouter"; }
    }
}
