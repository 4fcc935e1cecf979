/*
 * Tests the live and upload features for a signed-in teacher. It covers lives listed by state with
 * a renewal banner, buying package time, pushing a live with its XMPP chat room, uploading a
 * video, applying for a live, and keeping push settings. Helpers read the package end time from
 * the personal-center request and open MyLiveActivity with it, and find the not-started tab's list
 * once its fragment and adapter exist. Backend calls set lifetimes for package ends, push URLs and
 * upload credentials so tests can reach expiry paths. Every test except the push-settings one
 * begins with InstitutionTest.signIn, whose stored token the request-model calls use.
 */
package com.obvirio.palmteacher.teacher.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Switch;

import backend.Backend;
import com.alipay.sdk.app.PayTask;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.palmteacher.teacher.AppHost;
import com.obvirio.palmteacher.teacher.user.api.UserRequestModel;
import com.obvirio.palmteacher.teacher.user.entity.LiveEntity;
import com.obvirio.palmteacher.teacher.user.entity.OrderEntity;
import com.obvirio.palmteacher.teacher.user.live.ApplyLiveActivity;
import com.obvirio.palmteacher.teacher.user.live.BuyLiveDurationActivity;
import com.obvirio.palmteacher.teacher.user.live.LiveConfigActivity;
import com.obvirio.palmteacher.teacher.user.live.LivePushActivity;
import com.obvirio.palmteacher.teacher.user.upload.UploadActivity;
import com.obvirio.palmteacher.teacher.user.upload.UploadIndexActivity;
import com.obvirio.palmteacher.teacher.user.live.MyLiveActivity;
import com.obvirio.palmteacher.teacher.user.order.PayOrMakeOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LivesTest {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000. The long literal keeps the product
     * in long arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private Backend backend;
    /**
     * The shared request model instance, used for direct requests that check what the screens sent
     * or received.
     */
    private final UserRequestModel model = UserRequestModel.getInstance();

    @Before
    public void setUp() {
        backend = AppHost.backend();
        AppHost.prepare();
    }

    private long packageEnds() {
        // Blocks on the first response. Tests read it before and after a payment to see when the
        // end moves.
        return model.getPersonalCenter(UserStorage.getUserToken()).blockingFirst().data.vipEndDate;
    }

    private MyLiveActivity myLives() {
        // The screen is given the package end under "_duration", which decides whether the renewal
        // banner shows.
        return Robolectric.buildActivity(MyLiveActivity.class, new Intent().putExtra("_duration", packageEnds())).setup().get();
    }

    /**
     * Tabs are fragments told apart by the "_live_status" argument. It returns null until the
     * not-started tab's view exists and its list has an adapter, so callers poll it together with
     * a row count.
     */
    private static RecyclerView notStarted(MyLiveActivity lives) {
        for (android.support.v4.app.Fragment tab : lives.getSupportFragmentManager().getFragments()) {
            if (tab.getArguments() != null && tab.getArguments().getInt("_live_status") == LiveEntity.STATUS_NOT_START
                    && tab.getView() != null) {
                RecyclerView list = tab.getView().findViewById(R.id.rv_my_live);
                return list.getAdapter() == null ? null : list;
            }
        }
        return null;
    }

    @Test
    public void livesAreListedByStateAndABannerOffersMoreTimeInTheLastWeek() {
        InstitutionTest.signIn(backend, "teacher91", "13800000091");
        // An end three days ahead (3 × 86,400,000 ms) falls within the last week, so the banner
        // must be visible. At eight days it must be gone.
        backend.livePackageEnds("teacher91", System.currentTimeMillis() + 3 * DAY);
        MyLiveActivity lives = myLives();
        assertEquals(View.VISIBLE, lives.findViewById(R.id.ll_my_live_packet_charge_tips).getVisibility());
        // The not-started tab must show exactly one live. The test expects the backend to provide
        // it for this account.
        assertTrue(AppHost.runUntil(() -> notStarted(lives) != null && AppHost.rows(notStarted(lives)).size() == 1, 5000));
        assertEquals("作文精讲", ((LiveEntity) AppHost.rows(notStarted(lives)).get(0)).title);

        backend.livePackageEnds("teacher91", System.currentTimeMillis() + 8 * DAY);
        assertEquals(View.GONE, myLives().findViewById(R.id.ll_my_live_packet_charge_tips).getVisibility());
    }

    @Test
    public void aPaidMembershipMovesTheEndOfThePackage() {
        InstitutionTest.signIn(backend, "teacher92", "13800000092");
        BuyLiveDurationActivity buy = Robolectric.buildActivity(BuyLiveDurationActivity.class).setup().get();
        RecyclerView durations = buy.findViewById(R.id.rv_buy_live_duration);
        // Two duration rows must load before paying. Tapping pay with no row tapped goes ahead
        // with the screen's default choice, which the test expects to show an amount containing
        // "99".
        assertTrue(AppHost.runUntil(() -> AppHost.rows(durations).size() == 2, 5000));
        AppHost.tap(buy, R.id.btn_buy_live_duration_to_pay);
        ShadowActivity.IntentForResult paying = AppHost.startedForResult(buy, PayOrMakeOrderActivity.class, 5000);
        org.robolectric.android.controller.ActivityController<PayOrMakeOrderActivity> visit =
                Robolectric.buildActivity(PayOrMakeOrderActivity.class, paying.intent).setup();
        PayOrMakeOrderActivity pay = visit.get();
        assertTrue(AppHost.runUntil(() -> AppHost.text(pay, R.id.tv_make_order_and_pay_amount).contains("99"), 5000));
        // Puts the payment screen through pause and resume before paying. A condition that never
        // holds makes the next call wait out its full 300 ms.
        visit.pause().resume();
        AppHost.runUntil(() -> false, 300);

        // The next payment call answers with this status string. Choosing that payment method and
        // confirming must end in the success toast.
        PayTask.answerNextWith("9000");
        AppHost.tap(pay, R.id.ll_make_order_alipay);
        AppHost.tap(pay, R.id.btn_pay_and_make_order_confirm);
        assertTrue(AppHost.runUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The success toast alone must not move the package end. It moves only after the backend
        // confirms the order, taken here as the first in the unpaid-orders list.
        assertEquals(0, packageEnds());
        OrderEntity order = model.getOrderList(UserStorage.getUserToken(), "mypay", 1).blockingFirst().data.list.get(0);
        backend.paymentConfirmed(order.orderNumber);
        // Integer division truncates, so any end between 29 and 30 days ahead gives 29. The
        // milliseconds spent between confirming and reading do not change the count.
        long days = (packageEnds() - System.currentTimeMillis()) / DAY;
        assertEquals(29, days);
        // one order for the one purchase: only the seed's own is left unpaid
        assertEquals(1, model.getOrderList(UserStorage.getUserToken(), "mypay", 1).blockingFirst().data.list.stream()
                .filter(o -> o.status == OrderEntity.STATUS_UNPAID).count());
    }

    /** Opens a course-category field's sheet and picks its first category. */
    private static void pickFirstCategory(android.app.Activity screen, int field) {
        AppHost.tap(screen, field);
        // The category sheet opens after a request, so this waits for it. Rows are then given up
        // to 2000 ms without asserting, and row 0 is tapped.
        assertTrue(AppHost.runUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.obvirio.common.widget.dialog.BottomDialog, 5000));
        RecyclerView categories = AppHost.first(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        AppHost.runUntil(() -> categories.getChildCount() > 0, 2000);
        AppHost.tapRow(categories, 0);
    }

    @Test
    public void aLivePushesRenewsAnOverdueUrlAndChatsInItsRoom() throws Exception {
        // The viewer account is registered before the teacher signs in, so the teacher's session
        // is the one left stored.
        AccountTest.register(backend, "viewer95", "13800000195", "secret7");
        InstitutionTest.signIn(backend, "teacher95", "13800000095");
        // The chat service is created and started by hand rather than waited for. It is destroyed
        // in finally, along with the viewer's connection, even when an assertion fails.
        org.robolectric.android.controller.ServiceController<com.obvirio.xmpp.XmppService> chat =
                Robolectric.buildService(com.obvirio.xmpp.XmppService.class).create().startCommand(0, 1);
        com.obvirio.palmteacher.teacher.chat.ChatTest.Peer viewer = new com.obvirio.palmteacher.teacher.chat.ChatTest.Peer("viewer95", "secret7");
        try {
            // The live's chat room can only be joined once the app's XMPP connection is
            // authenticated.
            assertTrue(AppHost.runUntil(() -> com.obvirio.xmpp.service.XmppConnectionManager.instance().isAuthenticated(), 10000));
            MyLiveActivity lives = myLives();
            assertTrue(AppHost.runUntil(() -> notStarted(lives) != null && AppHost.rows(notStarted(lives)).size() == 1, 5000));
            int liveId = ((LiveEntity) AppHost.rows(notStarted(lives)).get(0)).id;
            // Taps the start button inside the first not-started row. The push screen it starts is
            // taken as the next started activity.
            AppHost.tapRow(notStarted(lives), 0, R.id.btn_item_live_start);
            LivePushActivity push = (LivePushActivity) AppHost.startNext(5000);
            // the camera's surface is ready
            for (android.view.SurfaceHolder.Callback callback : shadowOf((android.view.SurfaceView) push.findViewById(R.id.surface_view_live_push)).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(((android.view.SurfaceView) push.findViewById(R.id.surface_view_live_push)).getHolder());
            }
            // Push URLs handed out from here on last one second, so the URL taken at start has
            // expired by the time the push is paused and resumed.
            backend.pushUrlsLast(1000);
            AppHost.runUntil(() -> false, 300);
            AppHost.tap(push, R.id.btn_live_push_start_or_stop);
            // once pushing, the live's chat room is joined and its messages shown
            assertTrue(AppHost.runUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.obvirio.common.widget.dialog.BottomDialog, 10000));
            android.view.View room = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
            org.jivesoftware.smackx.muc.MultiUserChat seen = org.jivesoftware.smackx.muc.MultiUserChatManager.getInstanceFor(viewer.connection)
                    .getMultiUserChat(org.jxmpp.jid.impl.JidCreate.entityBareFrom("live" + liveId + "@conference.xmpp-host.example"));
            java.util.concurrent.BlockingQueue<String> heard = new java.util.concurrent.LinkedBlockingQueue<>();
            seen.addMessageListener(message -> heard.add(message.getBody()));
            seen.join(org.jxmpp.jid.parts.Resourcepart.from("学生"));
            seen.sendMessage("老师好");
            RecyclerView messages = room.findViewById(R.id.rv_live_push_msg);
            // The viewer's single message must appear as exactly one row. A reply typed on the
            // push screen must then reach the viewer's listener.
            assertTrue(AppHost.runUntil(() -> messages.getAdapter().getItemCount() == 1, 10000));
            ((android.widget.TextView) room.findViewById(R.id.et_live_push_msg)).setText("同学们好");
            room.findViewById(R.id.btn_live_push_msg_send).performClick();
            assertTrue(AppHost.runUntil(() -> heard.contains("同学们好"), 10000));

            // paused past the URL's signature, the push resumes on a fresh URL
            java.lang.reflect.Field field = LivePushActivity.class.getDeclaredField("pusher");
            field.setAccessible(true);
            com.alivc.live.pusher.AlivcLivePusher pusher = (com.alivc.live.pusher.AlivcLivePusher) field.get(push);
            String first = pusher.getPushUrl();
            AppHost.tap(push, R.id.btn_live_push_resume_or_pause);
            assertTrue(AppHost.runUntil(() -> !push.findViewById(R.id.btn_live_push_resume_or_pause).isActivated(), 5000));
            // URLs issued after this last 30 minutes (1,800,000 ms). The 2000 ms wait lets the
            // first one-second URL run out before resuming.
            backend.pushUrlsLast(30 * 60 * 1000);
            AppHost.runUntil(() -> false, 2000);
            AppHost.tap(push, R.id.btn_live_push_resume_or_pause);
            assertTrue(AppHost.runUntil(() -> pusher.isPushing() && push.findViewById(R.id.btn_live_push_resume_or_pause).isActivated(), 10000));
            // Resuming must push on a new URL built for this live, not the expired first one.
            assertFalse(first.equals(pusher.getPushUrl()));
            assertTrue(pusher.getPushUrl().startsWith("rtmp://push.live.example/live/" + liveId + "?auth_key="));

            // a declined stop leaves the push running and the screen free
            AppHost.tap(push, R.id.btn_live_push_start_or_stop);
            // Declining the stop must leave no progress dialog and keep pushing.
            AppHost.pressDialogButton(android.content.DialogInterface.BUTTON_NEGATIVE);
            assertNull(push.getProgressDialog());
            assertTrue(pusher.isPushing());
            // a connection failure reported on the pusher's own thread offers to reconnect
            field = LivePushActivity.class.getDeclaredField("networkListener");
            field.setAccessible(true);
            com.alivc.live.pusher.AlivcLivePushNetworkListener network = (com.alivc.live.pusher.AlivcLivePushNetworkListener) field.get(push);
            java.util.concurrent.atomic.AtomicReference<Throwable> thrown = new java.util.concurrent.atomic.AtomicReference<>();
            // The connection failure is raised on a separate thread, as the pusher would report
            // it. Anything it throws is caught and must be null after join. The reconnect dialog
            // must still appear, and its positive button is pressed.
            Thread sdk = new Thread(() -> {
                try {
                    network.onConnectFail(pusher);
                } catch (Throwable t) {
                    thrown.set(t);
                }
            });
            sdk.start();
            sdk.join();
            assertNull(thrown.get());
            assertTrue(AppHost.runUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                    && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 5000));
            AppHost.pressDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);

            AppHost.tap(push, R.id.btn_live_push_start_or_stop);
            // Confirming the stop must end pushing and deactivate the start/stop button.
            AppHost.pressDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
            assertTrue(AppHost.runUntil(() -> !pusher.isPushing() && !push.findViewById(R.id.btn_live_push_start_or_stop).isActivated(), 5000));
        } finally {
            viewer.connection.disconnect();
            chat.destroy();
        }
    }

    @Test
    public void aVideoIsUploadedUnderRenewedCredentialsAndRegistered() throws Exception {
        InstitutionTest.signIn(backend, "teacher96", "13800000096");
        UploadIndexActivity index = Robolectric.buildActivity(UploadIndexActivity.class).setup().get();
        AppHost.tap(index, R.id.tv_upload_index_video);
        // Tapping the video tile must open the upload screen with "_type" 1.
        UploadActivity upload = (UploadActivity) AppHost.startNext(5000);
        assertEquals(1, upload.getIntent().getIntExtra("_type", 0));

        // 200 × 1024 = 204,800 bytes from a seeded Random. The uploaded copy is later compared
        // with these same bytes.
        byte[] content = new byte[200 * 1024];
        new java.util.Random(7).nextBytes(content);
        java.io.File video = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MOVIES), "lesson.mp4");
        video.getParentFile().mkdirs();
        java.nio.file.Files.write(video.toPath(), content);
        AppHost.tap(upload, R.id.tv_upload_add_file);
        ShadowActivity.IntentForResult picker = shadowOf(upload).getNextStartedActivityForResult();
        // Returns the file's Uri as the picker's result, the same way a file chooser would answer
        // the upload screen.
        shadowOf(upload).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(video)));
        AppHost.type(upload, R.id.et_upload_title, "分数的加减");
        AppHost.type(upload, R.id.et_upload_price, "0");
        AppHost.type(upload, R.id.et_upload_desc, "五年级");
        AppHost.tap(upload, R.id.tv_upload_content_category);
        android.widget.ListView kinds = ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        // Picks the first content kind from the dialog list before choosing a course category.
        kinds.performItemClick(kinds.getChildAt(0), 0, 0);
        pickFirstCategory(upload, R.id.tv_upload_course_category);

        // a video gone before it is sent fails the upload, which can then be tried again
        video.delete();
        AppHost.tap(upload, R.id.btn_upload_submit);
        // With the file deleted, the add-file field must read the failure text. Writing it back
        // allows a second submit.
        assertTrue(AppHost.runUntil(() -> "上传失败".equals(AppHost.text(upload, R.id.tv_upload_add_file)), 10000));
        java.nio.file.Files.write(video.toPath(), content);
        // the first credentials have expired by the time the video reaches the service
        backend.nextStsTokenLasts(-1000);
        AppHost.tap(upload, R.id.btn_upload_submit);
        assertTrue(AppHost.runUntil(upload::isFinishing, 15000));
        // Success is shown as a percentage with two decimals and the screen finishes. The backend
        // must then have recorded the video under this account with the typed title and the same
        // bytes.
        assertEquals("100.00%", AppHost.text(upload, R.id.tv_upload_percentage));
        java.util.Map<String, Object> registered = backend.videos("teacher96").get(0);
        assertEquals("分数的加减", registered.get("title"));
        assertTrue(java.util.Arrays.equals(content, backend.vodVideo((String) registered.get("videoId"))));
    }

    @Test
    public void anApplicationForALiveWaitsForReview() {
        InstitutionTest.signIn(backend, "teacher93", "13800000093");
        ApplyLiveActivity apply = Robolectric.buildActivity(ApplyLiveActivity.class).setup().get();
        AppHost.type(apply, R.id.et_apply_live_title, "暑期答疑");
        AppHost.type(apply, R.id.et_apply_live_expected_watcher_num, "50");
        AppHost.type(apply, R.id.et_apply_live_desc, "每周一次");
        android.widget.EditText fee = apply.findViewById(R.id.et_apply_live_fee);
        // Keys are appended one at a time, as typing would be. The fee field must keep at most two
        // decimals, so "12.345" becomes "12.34".
        for (char key : "12.345".toCharArray()) {
            fee.append(String.valueOf(key));
        }
        assertEquals("12.34", fee.getText().toString());

        // Submitting is refused first for the missing live type, then for the missing course type.
        // Only the third tap must succeed.
        AppHost.tap(apply, R.id.btn_apply_live);
        assertEquals("请选择直播类型", ShadowToast.getTextOfLatestToast());
        AppHost.tap(apply, R.id.tv_apply_live_content_type);
        android.widget.ListView types = ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        types.performItemClick(types.getChildAt(0), 0, 0);
        AppHost.tap(apply, R.id.btn_apply_live);
        assertEquals("请选择课程类型", ShadowToast.getTextOfLatestToast());
        pickFirstCategory(apply, R.id.tv_apply_live_course_type);
        AppHost.tap(apply, R.id.btn_apply_live);
        assertTrue(AppHost.runUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The applied live must be listed as pending with the typed title and the two-decimal
        // price.
        LiveEntity applied = model.getMyLives(UserStorage.getUserToken(), LiveEntity.STATUS_PENDING, 1).blockingFirst().data.list.get(0);
        assertEquals("暑期答疑", applied.title);
        assertEquals(12.34f, applied.price, 0.001f);
    }

    @Test
    public void pushSettingsAreKeptAndShownAgain() {
        // No sign-in is done, so the settings must be kept on the device without any request.
        LiveConfigActivity config = Robolectric.buildActivity(LiveConfigActivity.class).setup().get();
        boolean beauty = ((Switch) config.findViewById(R.id.beautyOn_switch)).isChecked();
        ((Switch) config.findViewById(R.id.beautyOn_switch)).setChecked(!beauty);
        config.findViewById(R.id.home_left).performClick();
        AppHost.type(config, R.id.target_rate_edit, "900");
        Toolbar toolbar = config.findViewById(R.id.tool_bar);
        // The first toolbar item saves and must finish the screen. A fresh screen must then show
        // the flipped beauty switch, home_left checked and portrait unchecked.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        assertTrue(config.isFinishing());

        LiveConfigActivity again = Robolectric.buildActivity(LiveConfigActivity.class).setup().get();
        assertEquals(!beauty, ((Switch) again.findViewById(R.id.beautyOn_switch)).isChecked());
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.home_left)).isChecked());
        assertFalse(((android.widget.RadioButton) again.findViewById(R.id.portrait)).isChecked());
    }
}
