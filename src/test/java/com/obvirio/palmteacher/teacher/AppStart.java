package com.obvirio.palmteacher.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvirio.common.utils.UserStorage;
import com.obvirio.palmteacher.teacher.main.ui.SplashActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README): runs TeacherApplication and its launcher, SplashActivity, as a
 * phone would, and prints each screen reached with its visible texts, and each route the app asks
 * for that this build does not hold. The API server is taken from -Dapi.base.url.
 * With -Dstart.session=true it starts with a stored session, as after a login.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.prepare();
        if (Boolean.getBoolean("start.session")) {
            UserStorage.setLoggedIn();
            UserStorage.setHasSubmitInst(true);
        }
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (screen != null) {
            print(screen);
            final Activity current = screen;
            // A screen is left when it finishes or starts another; the last one stays.
            AppHost.runUntil(() -> current.isFinishing()
                    || shadowOf(AppHost.app()).peekNextStartedActivity() != null, 12000);
            screen = AppHost.startNext(3000);
            if (screen == null) {
                printRoutes();
            }
        }
        System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
    }

    private int shownRoutes;

    private void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("screen: " + activity.getClass().getName() + " " + texts);
        printRoutes();
    }

    private void printRoutes() {
        for (; shownRoutes < AppHost.lostRoutes.size(); shownRoutes++) {
            System.out.println("route asked for, not in this build: " + AppHost.lostRoutes.get(shownRoutes));
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
