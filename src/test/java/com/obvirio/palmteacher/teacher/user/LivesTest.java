package com.obvirio.palmteacher.teacher.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

    private static final long DAY = 24L * 3600 * 1000;
    private Backend backend;
    private final UserRequestModel model = UserRequestModel.getInstance();

    @Before
    public void setUp() {
        backend = AppHost.backend();
        AppHost.prepare();
    }

    private long packageEnds() {
        return model.getPersonalCenter(UserStorage.getUserToken()).blockingFirst().data.vipEndDate;
    }

    private MyLiveActivity myLives() {
        return Robolectric.buildActivity(MyLiveActivity.class, new Intent().putExtra("_duration", packageEnds())).setup().get();
    }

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
        backend.livePackageEnds("teacher91", System.currentTimeMillis() + 3 * DAY);
        MyLiveActivity lives = myLives();
        assertEquals(View.VISIBLE, lives.findViewById(R.id.ll_my_live_packet_charge_tips).getVisibility());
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
        assertTrue(AppHost.runUntil(() -> AppHost.rows(durations).size() == 2, 5000));
        AppHost.tap(buy, R.id.btn_buy_live_duration_to_pay);
        ShadowActivity.IntentForResult paying = AppHost.startedForResult(buy, PayOrMakeOrderActivity.class, 5000);
        PayOrMakeOrderActivity pay = Robolectric.buildActivity(PayOrMakeOrderActivity.class, paying.intent).setup().get();
        assertTrue(AppHost.runUntil(() -> AppHost.text(pay, R.id.tv_make_order_and_pay_amount).contains("99"), 5000));

        PayTask.answerNextWith("9000");
        AppHost.tap(pay, R.id.ll_make_order_alipay);
        AppHost.tap(pay, R.id.btn_pay_and_make_order_confirm);
        assertTrue(AppHost.runUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(0, packageEnds());
        OrderEntity order = model.getOrderList(UserStorage.getUserToken(), "mypay", 1).blockingFirst().data.list.get(0);
        backend.paymentConfirmed(order.orderNumber);
        long days = (packageEnds() - System.currentTimeMillis()) / DAY;
        assertEquals(29, days);
    }

    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void anApplicationForALiveWaitsForReview() {
        InstitutionTest.signIn(backend, "teacher93", "13800000093");
        ApplyLiveActivity apply = Robolectric.buildActivity(ApplyLiveActivity.class).setup().get();
        AppHost.type(apply, R.id.et_apply_live_title, "暑期答疑");
        AppHost.type(apply, R.id.et_apply_live_expected_watcher_num, "50");
        AppHost.type(apply, R.id.et_apply_live_desc, "每周一次");
        android.widget.EditText fee = apply.findViewById(R.id.et_apply_live_fee);
        for (char key : "12.345".toCharArray()) {
            fee.append(String.valueOf(key));
        }
        assertEquals("12.34", fee.getText().toString());

        AppHost.tap(apply, R.id.btn_apply_live);
        assertEquals("请选择直播类型", ShadowToast.getTextOfLatestToast());
        AppHost.tap(apply, R.id.tv_apply_live_content_type);
        android.widget.ListView types = ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        types.performItemClick(types.getChildAt(0), 0, 0);
        AppHost.tap(apply, R.id.btn_apply_live);
        assertEquals("请选择课程类型", ShadowToast.getTextOfLatestToast());
        AppHost.tap(apply, R.id.tv_apply_live_course_type);
        assertTrue(AppHost.runUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.obvirio.common.widget.dialog.BottomDialog, 5000));
        RecyclerView categories = list(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        AppHost.runUntil(() -> categories.getChildCount() > 0, 2000);
        AppHost.tapRow(categories, 0);
        AppHost.tap(apply, R.id.btn_apply_live);
        assertTrue(AppHost.runUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        LiveEntity applied = model.getMyLives(UserStorage.getUserToken(), LiveEntity.STATUS_PENDING, 1).blockingFirst().data.list.get(0);
        assertEquals("暑期答疑", applied.title);
        assertEquals(1234f, applied.price, 0.01f);
    }

    @Test
    public void pushSettingsAreKeptAndShownAgain() {
        LiveConfigActivity config = Robolectric.buildActivity(LiveConfigActivity.class).setup().get();
        boolean beauty = ((Switch) config.findViewById(R.id.beautyOn_switch)).isChecked();
        ((Switch) config.findViewById(R.id.beautyOn_switch)).setChecked(!beauty);
        config.findViewById(R.id.home_left).performClick();
        AppHost.type(config, R.id.target_rate_edit, "900");
        Toolbar toolbar = config.findViewById(R.id.tool_bar);
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        assertTrue(config.isFinishing());

        LiveConfigActivity again = Robolectric.buildActivity(LiveConfigActivity.class).setup().get();
        assertEquals(!beauty, ((Switch) again.findViewById(R.id.beautyOn_switch)).isChecked());
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.home_left)).isChecked());
        assertFalse(((android.widget.RadioButton) again.findViewById(R.id.portrait)).isChecked());
    }
}
