/*
 * Application subclass that publishes itself and its application context through static getters in
 * onCreate, then initialises ARouter on a separate thread. ARouter's log and debug modes are
 * turned on when isDebuggable reports true. It also keeps an ordered list of activities, which
 * BaseActivity fills and empties through addActivity and removeActivity, so getTopActivity can
 * return the latest one and exitApp can finish them all before ending the process.
 */
package com.obvirio.common;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends MultiDexApplication {

    private static Context appContext;
    private static BaseApplication instance;
    /**
     * Kept in the order activities were added, so the last element is the most recently created
     * one still registered.
     */
    protected List<Activity> activities = new ArrayList<Activity>();

    public static Context getAppContext() {
        return BaseApplication.appContext;
    }

    public static synchronized BaseApplication getInstance() {
        return BaseApplication.instance;
    }

    public static boolean isDebuggable() {
        try {
            // Tests bit value 2 of the application flags; any exception, such as a null context
            // before onCreate has run, yields false.
            return (BaseApplication.getAppContext().getApplicationInfo().flags & 2) != 0;
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 在子线程中初始化第三方sdk
     */
    private void initInBackground() {
        new Thread() {
            @Override
            public void run() {
                initSdks();
            }
        }.start();
    }

    /**
     * 添加activity
     *
     * @param activity
     */
    public void addActivity(final Activity activity) {
        activities.add(activity);
    }

    /**
     * remove activity
     *
     * @param activity
     */
    public void removeActivity(final Activity activity) {
        if (activities == null) {
            return;
        }
        if (activities.size() > 0) {
            activities.remove(activity);
        }
    }

    /**
     * 初始化第三方sdk
     */
    protected void initSdks() {
        if (BaseApplication.isDebuggable()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(BaseApplication.getInstance());
    }

    /**
     * 程序退出
     */
    public void exitApp() {
        if (activities != null) {
            synchronized (activities) {
                for (final Activity act : activities) {
                    act.finish();
                }
            }
        }
        System.exit(0);
    }

    /**
     * 程序获取栈顶activity
     *
     * @return 栈顶activity
     */
    public Activity getTopActivity() {
        // Example: after A then B register, B is returned; once B's onDestroy removes it, A is
        // returned; an empty list gives null.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before initInBackground starts, because the background thread reads getInstance()
        // and, through isDebuggable, getAppContext().
        BaseApplication.instance = this;
        BaseApplication.appContext = this.getApplicationContext();

        initInBackground();
    }

}
