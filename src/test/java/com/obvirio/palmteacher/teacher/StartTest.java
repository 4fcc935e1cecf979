/*
 * Drives the app's start from the splash screen under Robolectric against the test backend and
 * checks where it lands. With no session it lands on login, and with a stored session it lands on
 * main. A full login runs through the institution choice into main and its four tabs. Another case
 * hands main a new intent with a page index, as a notification tap would, and checks that the
 * messages tab shows its conversation list. Robolectric only records the activities that are
 * started, so each test builds the next screen itself from the recorded intent and delivers
 * results back by hand.
 */
package com.obvirio.palmteacher.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.obvirio.common.utils.UserStorage;
import com.obvirio.palmteacher.teacher.main.ui.MainActivity;
import com.obvirio.palmteacher.teacher.main.ui.SplashActivity;
import com.obvirio.palmteacher.teacher.user.InstitutionTest;
import com.obvirio.palmteacher.teacher.user.account.InstSelectOrAddActivity;
import com.obvirio.palmteacher.teacher.user.account.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test so that every test starts from the same prepared host.
        AppHost.prepare();
    }

    @Test
    public void loggedOutSplashAsksForLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The assertion fails unless the splash finishes within 15 seconds.
        assertTrue(AppHost.runUntil(splash::isFinishing, 15000));
        assertTrue(AppHost.opened(com.obvirio.palmteacher.teacher.user.account.LoginActivity.class, 5000));
    }

    @Test
    public void aLoginGoesThroughTheInstitutionToMainWithItsFourTabs() {
        // The teacher and the institution the login will pick are created on the backend. Local
        // user data is then cleared, so the app starts logged out even though signIn ran.
        InstitutionTest.signIn(AppHost.backend(), "teacher81", "13800000081");
        InstitutionTest.institution(AppHost.backend(), "戊机构", 2);
        UserStorage.clearUserData();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(AppHost.runUntil(splash::isFinishing, 15000));
        // The cast fails if the splash started anything other than LoginActivity.
        LoginActivity login = (LoginActivity) AppHost.startNext(5000);
        AppHost.type(login, R.id.et_login_account, "teacher81");
        AppHost.type(login, R.id.et_login_password, "secret9");
        AppHost.tap(login, R.id.btn_login);
        // Login starts the institution screen for a result, and the screen is built from that same
        // intent so that it receives its extras.
        ShadowActivity.IntentForResult selecting = AppHost.startedForResult(login, InstSelectOrAddActivity.class, 5000);
        InstSelectOrAddActivity select = Robolectric.buildActivity(InstSelectOrAddActivity.class, selecting.intent).setup().get();
        RadioGroup institutions = select.findViewById(R.id.rg_select_inst);
        // Exactly one institution is expected, the one created above, and the list fills
        // asynchronously.
        assertTrue(AppHost.runUntil(() -> institutions.getChildCount() == 1, 5000));
        institutions.getChildAt(0).performClick();
        AppHost.tap(select, R.id.btn_select_inst_confirm);
        assertTrue(AppHost.runUntil(select::isFinishing, 5000));
        // Returns the selection screen's result code and data to login, as the system would after
        // the screen finishes; login then opens main.
        shadowOf(login).receiveResult(selecting.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        assertTrue(AppHost.opened(MainActivity.class, 5000));
        // Main is built without extras, and its pager must hold four pages.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager tabs = main.findViewById(R.id.vp_main);
        assertEquals(4, tabs.getAdapter().getCount());
    }

    @Test
    public void mainStartedAgainForTheMessagesTabShowsTheConversations() {
        InstitutionTest.signIn(AppHost.backend(), "teacher83", "13800000083");
        UserStorage.setHasSubmitInst(true);
        // Main starts with page index 1 in its launch intent.
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new android.content.Intent().putExtra("_page_index", 1)).setup();
        // Page 3 of the pager is fetched before the new intent arrives, so the messages page is
        // checked after another page has been touched.
        AppHost.page(main.get().findViewById(R.id.vp_main), 3);
        // as a chat notification's tap reaches the running screen
        main.newIntent(new android.content.Intent().putExtra("_page_index", 1));
        // After newIntent, the messages page at index 1 must be attached to the activity.
        android.support.v4.app.Fragment messages = AppHost.page(main.get().findViewById(R.id.vp_main), 1);
        assertTrue(messages.isAdded());
        // The conversation list is page 0 of the messages fragment's own inner pager.
        android.support.v4.app.Fragment conversations = AppHost.page(messages.getView().findViewById(R.id.vp_message_index), 0);
        assertTrue(conversations.getView().findViewById(R.id.rv_my_message).isShown());
    }

    @Test
    public void sessionOpensMain() {
        // Marks the user as logged in with an institution already submitted, so the splash must
        // skip login.
        UserStorage.setLoggedIn();
        UserStorage.setHasSubmitInst(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertTrue(AppHost.runUntil(splash::isFinishing, 15000));
        Activity next = AppHost.startNext(5000);
        // The first activity the splash starts must be main itself, not a screen that leads to it.
        assertEquals(MainActivity.class, next.getClass());
    }
}
