/*
 * Checks that the login interceptor ARouter holds for the app stops a navigation while no one is
 * logged in and lets the same navigation through once a teacher has signed in. The interceptor is
 * taken by reflection from ARouter's static interceptor list. The pass method then drives it
 * directly with a fixed postcard and reports which callback it chose. Each test prepares the app
 * host first.
 */
package com.obvirio.palmteacher.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.obvirio.common.interceptor.LoginInterceptor;
import com.obvirio.palmteacher.teacher.user.InstitutionTest;
import com.obvirio.palmteacher.teacher.user.account.LoginActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    /** The interceptor ARouter found in the app's interceptor table and runs on each navigation. */
    private static IInterceptor loginInterceptor() throws ReflectiveOperationException {
        // Warehouse is reached by class name and field name, so if ARouter renames either one,
        // this fails with a ReflectiveOperationException rather than an assertion.
        Field field = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("interceptors");
        field.setAccessible(true);
        List<?> interceptors = (List<?>) field.get(null);
        // ARouter sets its interceptors up in the background after it starts.
        AppHost.runUntil(() -> !interceptors.isEmpty(), 5000);
        // The interceptor is picked by type, so the order of the list does not matter. If the list
        // is still empty after the wait, the loop does nothing and the AssertionError below is
        // thrown.
        for (Object interceptor : interceptors) {
            if (interceptor instanceof LoginInterceptor) {
                return (IInterceptor) interceptor;
            }
        }
        throw new AssertionError("LoginInterceptor is not registered");
    }

    private static String pass(IInterceptor interceptor) {
        // The postcard carries extra 100, which the test name calls a route marked for login.
        Postcard postcard = new Postcard("/user/myorderactivity", "user");
        postcard.setExtra(100);
        // The list is read as soon as process returns. So the result is "[interrupt]" or
        // "[continue]" only when the interceptor called back at once, and "[]" when it called back
        // later or not at all.
        final List<String> outcome = new ArrayList<>();
        interceptor.process(postcard, new InterceptorCallback() {
            @Override
            public void onContinue(Postcard postcard) {
                outcome.add("continue");
            }

            @Override
            public void onInterrupt(Throwable exception) {
                outcome.add("interrupt");
            }
        });
        return outcome.toString();
    }

    @Test
    public void aRouteMarkedForLoginOpensLoginWhenLoggedOutAndGoesOnWhenLoggedIn() throws Exception {
        // The user is logged out here, so the interceptor must interrupt and open the login
        // screen.
        IInterceptor interceptor = loginInterceptor();
        assertEquals("[interrupt]", pass(interceptor));
        assertTrue(AppHost.opened(LoginActivity.class, 5000));

        // Signing in on the backend alone is enough for the same postcard to continue.
        InstitutionTest.signIn(AppHost.backend(), "teacher82", "13800000082");
        assertEquals("[continue]", pass(interceptor));
    }
}
