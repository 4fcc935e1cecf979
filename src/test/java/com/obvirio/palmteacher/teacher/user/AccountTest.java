/*
 * Drives the teacher app's account screens under Robolectric against a backend object. It covers
 * registering, password login, retrieving a password by SMS, and third-party sign-in that has to
 * bind or register before it logs in. The static helpers register and login are reused by other
 * test classes. register waits for the SMS code the backend records and returns the register
 * screen's result intent. Tests hand that intent to a LoginActivity through callOnActivityResult
 * to play out the return trip. Success is read from UserStorage's session, the started service,
 * broadcasts and toast texts.
 */
package com.obvirio.palmteacher.teacher.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.Backend;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.sharesdk.framework.Platform;

import com.obvirio.common.utils.UserStorage;
import com.obvirio.palmteacher.teacher.AppHost;
import com.obvirio.palmteacher.teacher.user.account.BindNavigationActivity;
import com.obvirio.palmteacher.teacher.user.account.InstSelectOrAddActivity;
import com.obvirio.palmteacher.teacher.user.account.LoginActivity;
import com.obvirio.palmteacher.teacher.user.account.RegisterActivity;
import com.obvirio.palmteacher.teacher.user.account.RetrievePwdActivity;
import com.obvirio.palmteacher.teacher.user.account.BindAccountActivity;
import com.obvirio.xmpp.XmppService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Taken again before every test, in setUp, and passed into the static helpers so they can read
     * the SMS texts it records.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = AppHost.backend();
        // Runs before every test. Each test still uses its own account name and phone number, so
        // one test's registrations never collide with another's.
        AppHost.prepare();
    }

    /** Registers through the app's own screen; returns its result, as the login screen gets it. */
    public static Intent register(Backend backend, String account, String phone, String password) {
        // setup() carries the screen through create, start and resume, so its views exist before
        // they are typed into.
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        AppHost.type(screen, R.id.et_register_account, account);
        AppHost.type(screen, R.id.et_register_tel, phone);
        AppHost.tap(screen, R.id.tv_register_get_verification_code);
        // The code arrives asynchronously after the tap, so this polls for up to 5000 ms. The
        // assertion fails the test if no SMS was recorded for this phone by then.
        assertTrue(AppHost.runUntil(() -> backend.sms(phone) != null, 5000));
        AppHost.type(screen, R.id.et_register_verification_code, backend.sms(phone));
        AppHost.type(screen, R.id.et_register_pwd, password);
        AppHost.type(screen, R.id.et_register_pwd_confirm, password);
        AppHost.tap(screen, R.id.btn_register);
        // The screen finishing is the only sign of a successful registration. A refused form stays
        // open, and this assertion fails after 5000 ms.
        assertTrue(AppHost.runUntil(screen::isFinishing, 5000));
        // Callers read the account back from this intent under "_account" and pass it to the login
        // screen as its activity result.
        return shadowOf(screen).getResultIntent();
    }

    /**
     * Returns as soon as the button is tapped without waiting for the request, so callers poll
     * UserStorage or the opened screen themselves.
     */
    public static LoginActivity login(String account, String password) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHost.type(screen, R.id.et_login_account, account);
        AppHost.type(screen, R.id.et_login_password, password);
        AppHost.tap(screen, R.id.btn_login);
        return screen;
    }

    @Test
    public void passwordLoginStoresTheSessionAndGoesOn() {
        register(backend, "teacher01", "13800000001", "secret1");
        login("teacher01", "secret1");

        // A successful login moves on to the institution chooser, which other test classes rely on
        // through InstitutionTest.signIn.
        assertTrue(AppHost.opened(InstSelectOrAddActivity.class, 5000));
        assertTrue(UserStorage.isLogin());
        assertEquals("teacher01", UserStorage.getAccount());
        // The XMPP service must be the first service started after login.
        assertEquals(XmppService.class.getName(), shadowOf(AppHost.app()).getNextStartedService().getComponent().getClassName());
        // findFirst().get() throws if no operation-result broadcast was sent, which also fails the
        // test. The alias it carries must equal the account that logged in.
        Intent alias = shadowOf(AppHost.app()).getBroadcastIntents().stream()
                .filter(i -> JPushInterface.ACTION_OPERATION_RESULT.equals(i.getAction())).findFirst().get();
        assertEquals("teacher01", ((JPushMessage) alias.getSerializableExtra("message")).getAlias());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        register(backend, "teacher02", "13800000002", "secret2");
        // An empty password is refused before any request, so the toast is checked at once with no
        // polling.
        login("teacher02", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        login("teacher02", "wrong!");
        // A wrong password needs a server round trip, so the toast is polled for. The session must
        // stay logged out afterwards.
        assertTrue(AppHost.runUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(UserStorage.isLogin());
    }

    @Test
    public void registerReturnsAccountAndPasswordToLogin() {
        Intent result = register(backend, "teacher03", "13800000003", "secret3");
        assertEquals("teacher03", result.getStringExtra("_account"));

        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The register result is delivered under request code 1000, the code this test pairs with
        // a register result. The login that follows runs asynchronously.
        shadowOf(screen).callOnActivityResult(1000, Activity.RESULT_OK, result);
        assertTrue(AppHost.runUntil(UserStorage::isLogin, 5000));
    }

    @Test
    public void retrievedPasswordIsSentByTextAndLogsIn() {
        register(backend, "teacher04", "13800000004", "secret4");
        RetrievePwdActivity screen = Robolectric.buildActivity(RetrievePwdActivity.class).setup().get();
        AppHost.type(screen, R.id.et_retrieve_pwd, "13800000004");
        AppHost.tap(screen, R.id.btn_retrieve_pwd);
        assertTrue(AppHost.runUntil(() -> "新密码已发送到您的手机".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // The new password is read back from the SMS the backend recorded for the phone,
        // overwriting the register code at the same key.
        login("teacher04", backend.sms("13800000004"));
        assertTrue(AppHost.runUntil(UserStorage::isLogin, 5000));
    }

    @Test
    public void unboundThirdPartyLoginBindsThenLogsIn() {
        register(backend, "teacher05", "13800000005", "secret5");
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The next third-party sign-in answers with this id and nickname. No account is bound to
        // the id, so login must stop at bind navigation without creating a session.
        Platform.signInNextWith("qq-openid-5", "小五");
        AppHost.tap(screen, R.id.iv_login_qq);
        assertTrue(AppHost.opened(BindNavigationActivity.class, 5000));
        assertFalse(UserStorage.isLogin());

        // The bind screen is built directly with the extras it expects: the third-party id and the
        // account type.
        Intent bindIntent = new Intent(AppHost.app(), BindAccountActivity.class)
                .putExtra("_third_account", "qq-openid-5").putExtra("_account_type", "qq");
        BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class, bindIntent).setup().get();
        AppHost.type(bind, R.id.et_bind_account, "teacher05");
        AppHost.type(bind, R.id.et_bind_pwd, "secret5");
        // The confirm field differs from the password here. The test expects the bind screen to
        // refuse it with a toast and stay open, then accept it once the two match.
        AppHost.type(bind, R.id.et_bind_pwd_confirm, "secret6");
        AppHost.tap(bind, R.id.btn_bind);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        AppHost.type(bind, R.id.et_bind_pwd_confirm, "secret5");
        AppHost.tap(bind, R.id.btn_bind);
        assertTrue(AppHost.runUntil(bind::isFinishing, 5000));

        // The bind result goes back to the login screen under request code 10001, and the session
        // must then belong to the bound account.
        shadowOf(screen).callOnActivityResult(10001, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        assertTrue(AppHost.runUntil(UserStorage::isLogin, 5000));
        assertEquals("teacher05", UserStorage.getAccount());
    }

    @Test
    public void registeringAfterAThirdPartyTryLogsInWithThePassword() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Platform.signInNextWith("weibo-uid-6", "小六");
        AppHost.tap(screen, R.id.iv_login_sina_weibo);
        assertTrue(AppHost.opened(BindNavigationActivity.class, 5000));

        // Registering after a third-party attempt behaves like a plain register result: the login
        // screen logs in with the returned account and password.
        Intent result = register(backend, "teacher06", "13800000006", "secret6");
        shadowOf(screen).callOnActivityResult(1000, Activity.RESULT_OK, result);
        assertTrue(AppHost.runUntil(UserStorage::isLogin, 5000));
        assertEquals("teacher06", UserStorage.getAccount());
    }

    @Test
    public void cancelledThirdPartySignInSaysSo() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No answer was queued through signInNextWith here. The test expects the sign-in to come
        // back cancelled and the screen to report that in a toast.
        AppHost.tap(screen, R.id.iv_login_wechat);
        assertTrue(AppHost.runUntil(() -> "授权已取消".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNotNull(screen);
    }
}
