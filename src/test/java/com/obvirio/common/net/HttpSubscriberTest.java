/*
 * Drives the app's two HTTP subscribers directly on a MainActivity built by Robolectric, with
 * onNext on hand-made BaseHttpResult values and onError on network exceptions. Whatever a
 * subscriber hands on lands in handled, so null there means the result was held back, and the test
 * checks the toast or dialog shown instead. A PublishProcessor keeps one request open so the test
 * can watch the progress dialog appear and close.
 */
package com.obvirio.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.palmteacher.teacher.AppHost;
import com.obvirio.palmteacher.teacher.main.ui.MainActivity;

import io.reactivex.processors.PublishProcessor;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The result codes every request of the app goes through: 200 hands the data on, 205 (or a mall
 * message naming the token) asks to log in again, anything else shows the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpSubscriberTest {

    private MainActivity view;
    /**
     * Set only by the subscribers' handlers. JUnit builds a new instance for each test, so it
     * starts null every time.
     */
    private Object handled;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        // Marks the institution as submitted, as AppHost.tab does before building MainActivity.
        UserStorage.setHasSubmitInst(true);
        view = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Receives only the data field of a result that counts as success.
     */
    private BaseHttpSubscriber<String> dataSubscriber() {
        return new BaseHttpSubscriber<String>(view) {
            @Override
            protected void handleData(String value) {
                handled = value;
            }
        };
    }

    /**
     * Receives the whole result object, and the test also checks its progress dialog.
     */
    private NoDataHttpProgressSubscriber<BaseHttpResult> resultSubscriber() {
        return new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
            @Override
            protected void handleResult(BaseHttpResult value) {
                handled = value;
            }
        };
    }

    /**
     * The mall fields stay unset unless a test sets them.
     */
    private static BaseHttpResult<String> result(int code, String message, String data) {
        BaseHttpResult<String> result = new BaseHttpResult<>();
        result.code = code;
        result.codeInfo = message;
        result.data = data;
        return result;
    }

    @Test
    public void successHandsTheDataOn() {
        dataSubscriber().onNext(result(200, "ok", "payload"));
        assertEquals("payload", handled);

        // code is 0 here, so the mall code alone (200) makes this a success.
        BaseHttpResult<String> mall = result(0, null, "mall");
        mall.mallCode = 200;
        dataSubscriber().onNext(mall);
        assertEquals("mall", handled);

        BaseHttpResult<String> done = result(200, "ok", null);
        resultSubscriber().onNext(done);
        // assertSame shows the result subscriber gets the very object passed to onNext.
        assertSame(done, handled);
    }

    @Test
    public void progressShowsWhileTheRequestRuns() {
        PublishProcessor<BaseHttpResult> response = PublishProcessor.create();
        // Subscribing opens the request. Nothing has been emitted yet, so the progress dialog
        // stays up until onNext.
        response.subscribe(resultSubscriber());
        ProgressDialog progress = view.getProgressDialog();
        assertTrue(progress.isShowing());

        response.onNext(result(200, "ok", null));
        assertFalse(progress.isShowing());
    }

    @Test
    public void invalidTokenAsksToLogInAgain() {
        // A mall code of 401 with a message that names the token.
        BaseHttpResult<String> mall = result(0, null, "x");
        mall.mallCode = 401;
        mall.mallCodeInfo = "usertoken expired";
        resultSubscriber().onNext(mall);
        // Nothing is handed on, and a dialog is shown instead of a toast.
        assertNull(handled);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void otherCodesShowTheServerMessage() {
        // Code 3001: the server's codeInfo is toasted as it is, and data is not handed on.
        dataSubscriber().onNext(result(3001, "账号或密码错误", "x"));
        assertNull(handled);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

        BaseHttpResult<String> mall = result(0, null, null);
        // For mall results the toast text comes from mallCodeInfo.
        mall.mallCode = 500;
        mall.mallCodeInfo = "库存不足";
        resultSubscriber().onNext(mall);
        assertNull(handled);
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkFailuresShowWhatWentWrong() {
        // Each exception type maps to its own toast text, so the connect failure and the timeout
        // are checked separately.
        dataSubscriber().onError(new ConnectException());
        assertEquals("连接服务器失败，请检查网络", ShadowToast.getTextOfLatestToast());

        resultSubscriber().onError(new SocketTimeoutException());
        assertEquals("连接超时，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
