/*
 * Runs the teacher's order, payment, reservation and complaint screens against the local `Backend`
 * under Robolectric. Tests pick seeded orders through `UserRequestModel` with `order`, open them
 * through `detail` or `payScreen`, act on the screen, then read the server state back through the
 * same model to check that it changed. Payment SDKs are scripted with `answerNextWith` before the
 * tap that calls them, and results between activities are passed by hand with `receiveResult`.
 */
package com.obvirio.palmteacher.teacher.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.entity.OrderPostInfoEntity;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.palmteacher.teacher.AppHost;
import com.obvirio.palmteacher.teacher.user.api.UserRequestModel;
import com.obvirio.palmteacher.teacher.user.complain.ComplainDetailActivity;
import com.obvirio.palmteacher.teacher.user.complain.MyComplainActivity;
import com.obvirio.palmteacher.teacher.user.complain.PostAppealActivity;
import com.obvirio.palmteacher.teacher.user.entity.ComplainEntity;
import com.obvirio.palmteacher.teacher.user.entity.OrderEntity;
import com.obvirio.palmteacher.teacher.user.entity.ReservationEntity;
import com.obvirio.palmteacher.teacher.user.order.MyOrderActivity;
import com.obvirio.palmteacher.teacher.user.order.OrderDetailActivity;
import com.obvirio.palmteacher.teacher.user.order.PayOrMakeOrderActivity;
import com.obvirio.palmteacher.teacher.user.reserve.MyReservationActivity;
import com.obvirio.palmteacher.teacher.user.reserve.MyReservationDetailActivity;
import com.obvirio.palmteacher.teacher.wxapi.WXPayEntryActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    private Backend backend;
    /**
     * Used outside the screens to find seeded orders and to read back server state with blocking
     * calls.
     */
    private final UserRequestModel model = UserRequestModel.getInstance();

    @Before
    public void setUp() {
        backend = AppHost.backend();
        AppHost.prepare();
    }

    /**
     * Scans page 1 of the given list ("enrol" or "mypay") and returns the first order with that
     * status. It fails the test with an AssertionError when none matches, rather than returning
     * null.
     */
    private OrderEntity order(String list, int state) {
        for (OrderEntity order : model.getOrderList(UserStorage.getUserToken(), list, 1).blockingFirst().data.list) {
            if (order.status == state) {
                return order;
            }
        }
        throw new AssertionError("no " + list + " order in state " + state);
    }

    /**
     * Opens an order's detail screen with its id and type, then waits until the status text is
     * filled in, which means the detail has loaded.
     */
    private OrderDetailActivity detail(OrderEntity order, int orderType) {
        Intent intent = new Intent().putExtra("_order_id", order.id).putExtra("_order_type", orderType);
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        assertTrue(AppHost.runUntil(() -> !AppHost.text(screen, R.id.tv_order_detail_status).isEmpty(), 5000));
        return screen;
    }

    @Test
    public void ordersAreListedByKindAndShownInDetail() {
        InstitutionTest.signIn(backend, "teacher31", "13800000031");
        // Type 2 is the list the "enrol" orders come from; the seeded teacher has two of them.
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("_order_type", 2)).setup().get();
        RecyclerView list = orders.findViewById(R.id.rv_my_order);
        assertTrue(AppHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 5000));

        OrderEntity paid = order("enrol", OrderEntity.STATUS_BEEN_PAID);
        OrderDetailActivity screen = detail(paid, 2);
        assertEquals("少儿钢琴启蒙班", AppHost.text(screen, R.id.tv_order_detail_goods_title));
        assertEquals("已支付", AppHost.text(screen, R.id.tv_order_detail_status));
        assertEquals(paid.orderNumber, AppHost.text(screen, R.id.tv_order_detail_order_code));
        // The order time starts with a date in yyyy.MM.dd form followed by a space.
        assertTrue(AppHost.text(screen, R.id.tv_order_detail_order_time).matches("\\d{4}\\.\\d{2}\\.\\d{2} .*"));
        // ¥1200 with ¥100 off
        assertTrue(AppHost.text(screen, R.id.tv_order_detail_actual_amount).contains("1100.00"));
    }

    @Test
    public void aRefundIsRejectedOnlyWithAReasonAndStaysRejected() {
        InstitutionTest.signIn(backend, "teacher32", "13800000032");
        OrderEntity refunding = order("enrol", OrderEntity.STATUS_REFUDING);
        OrderDetailActivity screen = detail(refunding, 2);
        // The right-hand option on a refunding order opens the rejection dialog. Confirming it
        // with an empty reason only gives a toast, and the dialog stays open for the reason to be
        // typed.
        AppHost.tap(screen, R.id.btn_order_detail_option_right);
        AppHost.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("请输入拒绝理由", ShadowToast.getTextOfLatestToast());

        EditText reason = AppHost.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        reason.setText("课程已开始");
        AppHost.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.runUntil(() -> "已拒绝退款".equals(AppHost.text(screen, R.id.tv_order_detail_status)), 5000));
        // A newly built detail screen reads the status from the server, which shows the rejection
        // was stored and not just drawn on the open screen.
        assertEquals("已拒绝退款", AppHost.text(detail(refunding, 2), R.id.tv_order_detail_status));
    }

    @Test
    public void ownPaidOrderCanBeRefunded() {
        InstitutionTest.signIn(backend, "teacher33", "13800000033");
        OrderEntity paid = order("mypay", OrderEntity.STATUS_BEEN_PAID);
        OrderDetailActivity screen = detail(paid, 1);
        // On the teacher's own paid order ("mypay", type 1) the single option button requests a
        // refund.
        AppHost.tap(screen, R.id.btn_order_detail_option);
        assertTrue(AppHost.runUntil(() -> "退款中".equals(AppHost.text(screen, R.id.tv_order_detail_status)), 5000));
        // The server must also hold the refunding status.
        assertEquals(OrderEntity.STATUS_REFUDING, model.getOrderDetail(UserStorage.getUserToken(), paid.id).blockingFirst().data.status);
    }

    /**
     * Builds the pay screen from an `OrderPostInfoEntity` that carries only the unpaid order's id.
     * It waits until the amount contains "29", the sign that the price has loaded.
     */
    private PayOrMakeOrderActivity payScreen(OrderEntity unpaid) {
        OrderPostInfoEntity info = new OrderPostInfoEntity();
        info.setRid(unpaid.id);
        PayOrMakeOrderActivity screen = Robolectric.buildActivity(PayOrMakeOrderActivity.class,
                new Intent().putExtra("_post_info", info)).setup().get();
        assertTrue(AppHost.runUntil(() -> AppHost.text(screen, R.id.tv_make_order_and_pay_amount).contains("29"), 5000));
        return screen;
    }

    @Test
    public void paymentIsUnpaidWhenCancelledAndPaidOnlyWhenThePayServiceSaysSo() {
        InstitutionTest.signIn(backend, "teacher34", "13800000034");
        OrderEntity unpaid = order("mypay", OrderEntity.STATUS_UNPAID);

        // No answer is scripted for this first Alipay call, so the SDK reports a cancel; the
        // screen toasts "支付已取消" and sets RESULT_CANCELED.
        PayOrMakeOrderActivity alipay = payScreen(unpaid);
        AppHost.tap(alipay, R.id.ll_make_order_alipay);
        AppHost.tap(alipay, R.id.btn_pay_and_make_order_confirm);
        assertTrue(AppHost.runUntil(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(alipay).getResultCode());

        // The scripted answer applies to the next pay call, which the screen treats as success
        // with a toast and RESULT_OK.
        PayTask.answerNextWith("9000");
        PayOrMakeOrderActivity paid = payScreen(unpaid);
        AppHost.tap(paid, R.id.ll_make_order_alipay);
        AppHost.tap(paid, R.id.btn_pay_and_make_order_confirm);
        assertTrue(AppHost.runUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        // A client-side success does not change the order; it stays unpaid until the backend
        // records the confirmation.
        assertEquals(OrderEntity.STATUS_UNPAID, model.getOrderDetail(UserStorage.getUserToken(), unpaid.id).blockingFirst().data.status);
        backend.paymentConfirmed(unpaid.orderNumber);
        assertEquals(OrderEntity.STATUS_BEEN_PAID, model.getOrderDetail(UserStorage.getUserToken(), unpaid.id).blockingFirst().data.status);
    }

    @Test
    public void weChatAnswersThroughTheEntryActivity() {
        InstitutionTest.signIn(backend, "teacher35", "13800000035");
        PayOrMakeOrderActivity screen = payScreen(order("mypay", OrderEntity.STATUS_UNPAID));
        AppHost.tap(screen, R.id.ll_make_order_wechat);
        // The WeChat answer is scripted before the confirm tap because the tap starts the request.
        WXAPIFactory.answerNextWith(-1);
        AppHost.tap(screen, R.id.btn_pay_and_make_order_confirm);
        // The result comes back by starting `WXPayEntryActivity`, which is then launched from the
        // started-activity queue.
        assertTrue(AppHost.runUntil(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null, 5000));
        Activity entry = AppHost.startNext(1000);
        assertEquals(WXPayEntryActivity.class, entry.getClass());
        // The entry activity shows the failure toast and finishes, and the pay screen finishes
        // with it.
        assertTrue(entry.isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pointsAreCheckedAgainstTheBalance() {
        InstitutionTest.signIn(backend, "teacher36", "13800000036");
        // The day's sign-in leaves a balance of 1 point, so asking for 5 must fail.
        MineTest.signInToday();
        PayOrMakeOrderActivity screen = payScreen(order("mypay", OrderEntity.STATUS_UNPAID));
        AppHost.tap(screen, R.id.tv_make_order_point);
        // The points dialog has its own input and confirm button, read from the latest dialog.
        EditText points = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_point_pay);
        points.setText("5");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_point_pay_confirm).performClick();
        assertEquals("积分不足，无法使用5积分", ShadowToast.getTextOfLatestToast());
        // Non-numeric input is refused with "请输入正整数" before any balance check.
        points.setText("abc");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_point_pay_confirm).performClick();
        assertEquals("请输入正整数", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reservationsMoveThroughTheirSteps() {
        InstitutionTest.signIn(backend, "teacher37", "13800000037");
        MyReservationActivity tabs = Robolectric.buildActivity(MyReservationActivity.class).setup().get();
        RecyclerView all = tabs.findViewById(R.id.rv_my_reservation);
        // Both seeded reservations must be bound on the 全部 tab before the first row's views are
        // read.
        assertTrue(AppHost.runUntil(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 2
                && all.findViewHolderForAdapterPosition(0) != null, 5000));
        View row = all.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("teacher37", ((TextView) row.findViewById(R.id.tv_my_reserve_item_teacher)).getText().toString());
        assertEquals("李家长", ((TextView) row.findViewById(R.id.tv_my_reserve_item_booking_person)).getText().toString());
        // Times are shown as month and day followed by hour and minute, e.g. "03月05日 14:30".
        assertTrue(((TextView) row.findViewById(R.id.tv_my_reserve_item_time)).getText().toString().matches("\\d{2}月\\d{2}日 \\d{2}:\\d{2}"));
        assertEquals("待处理", ((TextView) row.findViewById(R.id.tv_my_reserve_item_status)).getText().toString());

        // accepted from the 进行中 tab, the row on the 全部 tab shows it too
        RecyclerView ongoing = AppHost.page(tabs.findViewById(R.id.vp_my_reservation), 1).getView().findViewById(R.id.rv_my_reservation);
        // Page 1 of the view pager, the 进行中 tab, has its own list with the same two reservations.
        assertTrue(AppHost.runUntil(() -> ongoing.getAdapter() != null && ongoing.getAdapter().getItemCount() == 2, 5000));
        AppHost.tapRow(ongoing, 0);
        // Tapping a row starts the detail screen for a result; the captured intent is then used to
        // build that screen here.
        ShadowActivity.IntentForResult opened = AppHost.startedForResult(tabs, MyReservationDetailActivity.class, 5000);
        MyReservationDetailActivity detail = Robolectric.buildActivity(MyReservationDetailActivity.class, opened.intent).setup().get();
        assertTrue(AppHost.runUntil(() -> !AppHost.text(detail, R.id.tv_reservation_detail_status).isEmpty(), 5000));
        AppHost.tap(detail, R.id.btn_reservation_detail_option);
        // The reservation id is read from the same intent the detail screen received; -1 is
        // returned only if it is missing.
        int id = opened.intent.getIntExtra("_reservation_id", -1);
        // the screen takes the answer, which comes after the server's change
        assertTrue(AppHost.runUntil(() -> "已接受预约".equals(AppHost.text(detail, R.id.tv_reservation_detail_status)), 5000));
        // The server must show the accepted status too, not just the screen.
        assertEquals(ReservationEntity.STATUS_SUCCESSED, model.getAppointmentDetail(UserStorage.getUserToken(), id).blockingFirst().data.status);
        // Going back sets the detail screen's result, which is passed to the tabs screen by hand.
        // That result makes the 全部 tab reload, so its first row changes to "预约成功".
        detail.onBackPressed();
        shadowOf(tabs).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(AppHost.runUntil(() -> "预约成功".equals(((TextView) all.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_my_reserve_item_status)).getText().toString()), 5000));
    }

    @Test
    public void aComplaintIsAppealed() {
        InstitutionTest.signIn(backend, "teacher38", "13800000038");
        MyComplainActivity tabs = Robolectric.buildActivity(MyComplainActivity.class).setup().get();
        RecyclerView pending = tabs.findViewById(R.id.rv_my_complain);
        // The pending tab holds the single seeded complaint.
        assertTrue(AppHost.runUntil(() -> pending.getAdapter() != null && pending.getAdapter().getItemCount() == 1, 5000));

        // The complaint's id is read through the model because the list rows do not expose it.
        BaseListEntity<ComplainEntity> open = model.getComplaintList(UserStorage.getUserToken(), 1, 1).blockingFirst().data;
        int id = open.list.get(0).id;
        ComplainDetailActivity detail = Robolectric.buildActivity(ComplainDetailActivity.class,
                new Intent().putExtra("_complain_id", id)).setup().get();
        // A pending complaint offers the "申诉" action.
        assertTrue(AppHost.runUntil(() -> "申诉".equals(AppHost.text(detail, R.id.btn_complain_detail_option)), 5000));

        PostAppealActivity appeal = Robolectric.buildActivity(PostAppealActivity.class,
                new Intent().putExtra("_complain_id", id)).setup().get();
        AppHost.type(appeal, R.id.et_post_appeal, "当天因交通管制迟到，已提前通知家长");
        AppHost.tap(appeal, R.id.btn_post_appeal);
        // Sending the appeal finishes the screen, and the server then holds the complaint as
        // appealing.
        assertTrue(AppHost.runUntil(appeal::isFinishing, 5000));
        assertEquals(ComplainEntity.STATUS_APPEALING, model.getComplaintDetail(UserStorage.getUserToken(), id).blockingFirst().data.status);
    }
}
