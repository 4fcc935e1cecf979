package com.obvirio.palmteacher.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvirio.common.utils.UserStorage;
import com.obvirio.palmteacher.teacher.main.ui.SplashActivity;
import com.obvirio.palmteacher.teacher.user.InstitutionTest;
import com.obvirio.palmteacher.teacher.user.account.InstSelectOrAddActivity;
import com.obvirio.palmteacher.teacher.user.account.LoginActivity;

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
 * With -Dstart.session=true it starts with a stored session, as after a login. With
 * -Dstart.login=true a teacher with an approved institution exists on the server; the start logs
 * in as that teacher on the login screen and picks the institution, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.prepare();
        if (Boolean.getBoolean("start.login")) {
            InstitutionTest.signIn(AppHost.backend(), "teacher", "13900000000");
            InstitutionTest.institution(AppHost.backend(), "示例机构", 2);
            UserStorage.clearUserData();
        }
        if (Boolean.getBoolean("start.session")) {
            UserStorage.setLoggedIn();
            UserStorage.setHasSubmitInst(true);
        }
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (screen != null) {
            print(screen);
            final Activity current = screen;
            if (Boolean.getBoolean("start.login")) {
                actAsUser(screen);
            }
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

    private LoginActivity login;

    /** Logs in on the login screen and picks the first institution, handing the choice back. */
    private void actAsUser(Activity screen) {
        if (screen instanceof LoginActivity) {
            login = (LoginActivity) screen;
            AppHost.type(screen, R.id.et_login_account, "teacher");
            AppHost.type(screen, R.id.et_login_password, "secret9");
            AppHost.tap(screen, R.id.btn_login);
        } else if (screen instanceof InstSelectOrAddActivity && login != null) {
            RadioGroup institutions = screen.findViewById(R.id.rg_select_inst);
            AppHost.runUntil(() -> institutions.getChildCount() > 0, 5000);
            institutions.getChildAt(0).performClick();
            AppHost.tap(screen, R.id.btn_select_inst_confirm);
            AppHost.runUntil(screen::isFinishing, 5000);
            shadowOf(login).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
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
