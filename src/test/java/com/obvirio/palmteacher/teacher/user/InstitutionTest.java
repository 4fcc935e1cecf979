/*
 * Tests the institution side of an account: choosing among institutions by review state, switching
 * accounts, handling an expired session, and filling the multi-page supplement form. signIn
 * registers and logs in an account and consumes the institution chooser that the login opens.
 * institution posts an entry straight through UserRequestModel and then has the backend set its
 * review state, so the chooser can be seeded without going through the form. pick opens a picker
 * activity with a given intent and lets a lambda act on it. It then returns the picker's result
 * intent, which tests feed to SupplementDataActivity under each field's request code. signIn has
 * to come first, since later requests use the token it stores.
 */
package com.obvirio.palmteacher.teacher.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import backend.Backend;

import com.obvirio.common.utils.UserStorage;
import com.obvirio.palmteacher.teacher.AppHost;
import com.obvirio.palmteacher.teacher.user.account.InstSelectOrAddActivity;
import com.obvirio.palmteacher.teacher.user.account.LoginActivity;
import com.obvirio.palmteacher.teacher.user.account.StateNotificationActivity;
import com.obvirio.palmteacher.teacher.user.account.SupplementDataActivity;
import com.obvirio.palmteacher.teacher.user.api.UserRequestModel;
import com.obvirio.palmteacher.teacher.user.entity.FavoCategoryEntity;
import com.obvirio.palmteacher.teacher.user.entity.InstEntity;
import com.obvirio.palmteacher.teacher.user.general.AddressMapSelectActivity;
import com.obvirio.palmteacher.teacher.user.general.AgencyListActivity;
import com.obvirio.palmteacher.teacher.user.general.FavoSelectionActivity;
import com.obvirio.palmteacher.teacher.user.general.GeneralInputActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InstitutionTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = AppHost.backend();
        AppHost.prepare();
    }

    public static void signIn(Backend backend, String account, String phone) {
        AccountTest.register(backend, account, phone, "secret9");
        LoginActivity login = AccountTest.login(account, "secret9");
        // The condition also checks the stored account, so a session left from an earlier
        // registration or login cannot satisfy it.
        assertTrue(AppHost.runUntil(() -> UserStorage.isLogin() && account.equals(UserStorage.getAccount()), 5000));
        // The institution choice the login opens is taken, so later tests find only their own.
        assertTrue(AppHost.opened(InstSelectOrAddActivity.class, 5000));
        // The chooser has to be started for a result by this login screen; null would mean it was
        // opened some other way or not at all.
        assertNotNull(AppHost.startedForResult(login, InstSelectOrAddActivity.class, 5000));
    }

    /** An institution as the supplement screen submits it, then the reviewer's verdict on it. */
    public static void institution(Backend backend, String name, int state) {
        // The fields are filled as the supplement screen would submit them. courseTypeList is set
        // to an empty list rather than left unset.
        InstEntity inst = new InstEntity();
        inst.id = -1;
        inst.name = name;
        inst.headname = name;
        inst.alipayAccount = "pay@example.com";
        inst.address = "人民南路1号";
        inst.tel = "028-87654321";
        inst.expYear = "3";
        inst.courseTypeList = new ArrayList<>();
        UserRequestModel model = UserRequestModel.getInstance();
        // blockingFirst waits for the first response, so the institution exists before the list is
        // read. A code other than 200 fails the test.
        assertEquals(200, model.perfectInstInfo(UserStorage.getUserToken(), inst).blockingFirst().code);
        List<InstEntity> mine = model.getOrgList(UserStorage.getUserToken()).blockingFirst().data;
        // Takes the last entry of the account's list as the one just submitted, then sets its
        // review state to the given value.
        backend.review(mine.get(mine.size() - 1).ptId, state);
    }

    private InstSelectOrAddActivity selectScreen() {
        // "_is_backable" is false, as when the chooser is shown right after login.
        Intent intent = new Intent(AppHost.app(), InstSelectOrAddActivity.class).putExtra("_is_backable", false);
        InstSelectOrAddActivity screen = Robolectric.buildActivity(InstSelectOrAddActivity.class, intent).setup().get();
        RadioGroup group = screen.findViewById(R.id.rg_select_inst);
        // The radio buttons are added only once the list request returns, so this waits until the
        // group has at least one child.
        assertTrue(AppHost.runUntil(() -> group.getChildCount() > 0, 5000));
        return screen;
    }

    @Test
    public void institutionsShowTheirReviewStateAndOneIsSelected() {
        signIn(backend, "teacher11", "13800000011");
        institution(backend, "甲机构", 1);
        institution(backend, "乙机构", 2);
        institution(backend, "丙机构", 3);
        institution(backend, "丁机构", 4);
        InstSelectOrAddActivity screen = selectScreen();
        RadioGroup group = screen.findViewById(R.id.rg_select_inst);
        // Seeded with states 1 to 4. State 2 shows the bare name and the other three gain a
        // bracketed suffix. States 1 and 4 are disabled, while state 3 stays selectable.
        assertEquals("甲机构[审核中]", ((RadioButton) group.getChildAt(0)).getText().toString());
        assertEquals("乙机构", ((RadioButton) group.getChildAt(1)).getText().toString());
        assertEquals("丙机构[未通过]", ((RadioButton) group.getChildAt(2)).getText().toString());
        assertEquals("丁机构[待补充资料]", ((RadioButton) group.getChildAt(3)).getText().toString());
        assertFalse(group.getChildAt(0).isEnabled());
        assertTrue(group.getChildAt(2).isEnabled());
        assertFalse(group.getChildAt(3).isEnabled());

        // Only the enabled entry with the bare name is chosen. Confirming must finish the chooser
        // with RESULT_OK and mark an institution as submitted in UserStorage.
        group.getChildAt(1).performClick();
        AppHost.tap(screen, R.id.btn_select_inst_confirm);
        assertTrue(AppHost.runUntil(screen::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(UserStorage.hasSubmitInst());
    }

    @Test
    public void withoutAPassedInstitutionTheAccountCanBeSwitched() {
        signIn(backend, "teacher12", "13800000012");
        institution(backend, "戊机构", 1);
        InstSelectOrAddActivity screen = selectScreen();
        Toolbar toolbar = screen.findViewById(R.id.tool_bar);
        // With only a state-1 institution, none has passed review, and the toolbar must offer the
        // switch-account item.
        assertTrue(toolbar.getMenu().findItem(R.id.user_toggle_account) != null);

        shadowOf(screen).clickMenuItem(R.id.user_toggle_account);
        toolbar.getMenu().performIdentifierAction(R.id.user_toggle_account, 0);
        // Switching must clear the session and bring back the login screen.
        assertTrue(AppHost.opened(LoginActivity.class, 5000));
        assertFalse(UserStorage.isLogin());
    }

    @Test
    public void anInvalidSessionAsksToLogInAgain() {
        signIn(backend, "teacher13", "13800000013");
        // Replaces the stored token, so the chooser's list request is made with a token the
        // backend does not know.
        UserStorage.setUserToken("expired-token");
        Intent intent = new Intent(AppHost.app(), InstSelectOrAddActivity.class);
        Robolectric.buildActivity(InstSelectOrAddActivity.class, intent).setup();
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog, 5000));
        // The expected reaction is a dialog. Its positive button must log out and return to the
        // login screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.opened(LoginActivity.class, 5000));
        assertFalse(UserStorage.isLogin());
    }

    /** Brings a picker up as its launcher would, lets the test act, and returns its result. */
    private static Intent pick(Class<? extends Activity> type, Intent intent, java.util.function.Consumer<Activity> act) {
        // setClass retargets the caller's intent at the picker type, so callers only supply
        // extras.
        Activity screen = Robolectric.buildActivity(type, intent.setClass(AppHost.app(), type)).setup().get();
        act.accept(screen);
        assertTrue(AppHost.runUntil(screen::isFinishing, 5000));
        return shadowOf(screen).getResultIntent();
    }

    private static Intent input(String text) {
        // "_is_required" is true, so the input screen is shown as for a required field. Submitting
        // with text finishes it with that text as its result.
        return pick(GeneralInputActivity.class, new Intent().putExtra("_name", "输入").putExtra("_is_required", true), s -> {
            AppHost.type(s, R.id.et_general_input_content, text);
            AppHost.tap(s, R.id.btn_general_input_submit);
        });
    }

    @Test
    public void aFormSwipedToItsLastPageStillAsksForTheCourseTypes() {
        signIn(backend, "teacher15", "13800000015");
        SupplementDataActivity form = Robolectric.buildActivity(SupplementDataActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) form.findViewById(R.id.vp_supplement_data)).setCurrentItem(2);
        shadowOf(form).callOnActivityResult(1004, Activity.RESULT_OK, input("王老师"));
        shadowOf(form).callOnActivityResult(1009, Activity.RESULT_OK, input("wang@example.com"));
        AppHost.tap(form, R.id.btn_supplement_setp3_submit);
        assertEquals("请填写必填项", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void applicationIsSubmittedForReview() throws Exception {
        signIn(backend, "teacher14", "13800000014");
        SupplementDataActivity form = Robolectric.buildActivity(SupplementDataActivity.class).setup().get();

        // The agency picker must load exactly three rows. Row index 1, the second agency, is
        // taken, which the test later expects back as agencyId 2.
        Intent agency = pick(AgencyListActivity.class, new Intent(), s -> {
            RecyclerView list = s.findViewById(R.id.rv_agency);
            assertTrue(AppHost.runUntil(() -> list.getAdapter().getItemCount() == 3, 5000));
            AppHost.tapRow(list, 1);
        });
        // Each request code routes a picker's result to one form field; here 1015 receives the
        // agency pick.
        shadowOf(form).callOnActivityResult(1015, Activity.RESULT_OK, agency);
        Intent address = pick(AddressMapSelectActivity.class, new Intent(), s -> {
            // Tapping the map sets a position. The address result then carries "_latitude" and
            // "_longitude", which are compared with what was submitted.
            AppHost.tap(s, R.id.amap_view);
            AppHost.type(s, R.id.et_addr_detail, "人民南路1号");
            AppHost.tap(s, R.id.tv_confirm_addr);
        });
        shadowOf(form).callOnActivityResult(1003, Activity.RESULT_OK, address);
        shadowOf(form).callOnActivityResult(1016, Activity.RESULT_OK, input("028-12345678"));
        // Moves from the first page to the second once its fields are filled.
        AppHost.tap(form, R.id.btn_supplement_setp1_next);

        shadowOf(form).callOnActivityResult(1005, Activity.RESULT_OK, input("王老师"));
        // "_is_signle" is false, so several rows could be picked. Row 4 of the six is picked and
        // confirmed through the toolbar item.
        Intent types = pick(FavoSelectionActivity.class, new Intent().putExtra("_is_signle", false), s -> {
            RecyclerView list = s.findViewById(R.id.rv_favo_selection);
            assertTrue(AppHost.runUntil(() -> list.getAdapter().getItemCount() == 6, 5000));
            AppHost.tapRow(list, 4);
            shadowOf(s).clickMenuItem(R.id.confirm);
            ((Toolbar) s.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.confirm, 0);
        });
        // The picker returns its selection as a serializable list under "_selected_item"; its
        // first entry must be the tapped row.
        List<FavoCategoryEntity> picked = (List<FavoCategoryEntity>) types.getSerializableExtra("_selected_item");
        assertEquals("钢琴", picked.get(0).name);
        shadowOf(form).callOnActivityResult(1013, Activity.RESULT_OK, types);
        // Request code 1014 takes a single item rather than a list, so the first picked category
        // is wrapped on its own.
        shadowOf(form).callOnActivityResult(1014, Activity.RESULT_OK, new Intent().putExtra("_selected_item", picked.get(0)));
        shadowOf(form).callOnActivityResult(1007, Activity.RESULT_OK, input("5"));
        // the type drawn checked is the one sent
        assertTrue(((RadioButton) form.findViewById(R.id.radio_supplement_agency)).isChecked());
        AppHost.tap(form, R.id.btn_supplement_setp2_next);

        shadowOf(form).callOnActivityResult(1004, Activity.RESULT_OK, input("王老师"));
        shadowOf(form).callOnActivityResult(1008, Activity.RESULT_OK, input("123"));
        // "123" is refused as an identity number with a toast. The field is left unfilled, and
        // later steps go on with the other fields.
        assertEquals("请输入有效的身份证号", ShadowToast.getTextOfLatestToast());
        shadowOf(form).callOnActivityResult(1009, Activity.RESULT_OK, input("wang@example.com"));
        // a new install has no temp folder for the downscaled photo yet
        shadowOf(form).callOnActivityResult(1010, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", AppHost.pickedPhoto("front.png")));
        AppHost.tap(form, R.id.btn_supplement_setp3_submit);

        // A full submit must end on the state notification screen.
        assertTrue(AppHost.opened(com.obvirio.palmteacher.teacher.user.account.StateNotificationActivity.class, 5000));
        List<InstEntity> mine = UserRequestModel.getInstance().getOrgList(UserStorage.getUserToken()).blockingFirst().data;
        assertEquals("王老师", mine.get(0).orgName);
        // The new institution must come back pending review, with the chosen agency, the picked
        // position to within 1e-9, and a front photo path that starts with "upload/".
        assertEquals(InstEntity.ACCOUNT_STATE_PENDING, mine.get(0).state);
        assertEquals(2, mine.get(0).agencyId);
        assertFalse(mine.get(0).type);
        assertEquals(address.getDoubleExtra("_latitude", 0), mine.get(0).lat, 1e-9);
        assertEquals(address.getDoubleExtra("_longitude", 0), mine.get(0).lng, 1e-9);
        assertTrue(mine.get(0).headFrontPic.startsWith("upload/"));

        // rejected, it opens again for editing with its agency
        backend.review(mine.get(0).ptId, InstEntity.ACCOUNT_STATE_REJECTED);
        SupplementDataActivity again = Robolectric.buildActivity(SupplementDataActivity.class,
                new Intent().putExtra("_pt_id", mine.get(0).ptId)).setup().get();
        assertTrue(AppHost.runUntil(() -> "青羊区教育服务中心".equals(AppHost.text(again, R.id.tv_supplement_agency)), 5000));

        Intent after = new Intent(AppHost.app(), StateNotificationActivity.class).putExtra("_state", 1);
        // Opened with "_state" 1, the notice screen must show the pending-review text.
        StateNotificationActivity notice = Robolectric.buildActivity(StateNotificationActivity.class, after).setup().get();
        assertEquals("您的资料正在审核中，请耐心等待",
                ((android.widget.TextView) notice.findViewById(R.id.tv_lacking_notification_tips)).getText().toString());
    }
}
