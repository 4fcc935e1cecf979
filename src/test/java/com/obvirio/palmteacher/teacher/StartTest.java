package com.obvirio.palmteacher.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvirio.common.utils.UserStorage;
import com.obvirio.palmteacher.teacher.main.ui.MainActivity;
import com.obvirio.palmteacher.teacher.main.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
    }

    @Test
    public void loggedOutSplashAsksForLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertTrue(AppHost.runUntil(splash::isFinishing, 15000));
        assertTrue(AppHost.lostRoutes.contains("/user/loginactivity"));
    }

    @Test
    public void sessionOpensMain() {
        UserStorage.setLoggedIn();
        UserStorage.setHasSubmitInst(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertTrue(AppHost.runUntil(splash::isFinishing, 15000));
        Activity next = AppHost.startNext(5000);
        assertEquals(MainActivity.class, next.getClass());
    }
}
