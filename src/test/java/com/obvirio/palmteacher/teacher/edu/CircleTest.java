/*
 * Drives the study-circle feed, sharing, user search and follow screens under Robolectric against
 * the backend obtained from AppHost. Each test signs in as separate teacher accounts through
 * InstitutionTest.signIn. State is seeded through EduModel and the comment model, then checked on
 * the rendered RecyclerViews through AppHost helpers; screen actions are checked the other way
 * round, by reading the model back. OnekeyShare.completeNext is queued before each share that
 * should finish, and points() reads the signed-in user's balance to check share rewards.
 */
package com.obvirio.palmteacher.teacher.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import cn.sharesdk.onekeyshare.OnekeyShare;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.common.widget.search.SearchBar;
import com.obvirio.palmteacher.teacher.AppHost;
import com.obvirio.palmteacher.teacher.edu.edu.CourseDetailActivity;
import com.obvirio.palmteacher.teacher.edu.entity.CourseEntity;
import com.obvirio.palmteacher.teacher.edu.entity.StudyCommunityEntity;
import com.obvirio.palmteacher.teacher.edu.home.StudyCommunityFragment;
import com.obvirio.palmteacher.teacher.edu.model.EduModel;
import com.obvirio.palmteacher.teacher.edu.social.PostCommunityActivity;
import com.obvirio.palmteacher.teacher.edu.social.ShareLauncher;
import com.obvirio.palmteacher.teacher.edu.social.UserInfoActivity;
import com.obvirio.palmteacher.teacher.edu.social.UserSearchActivity;
import com.obvirio.palmteacher.teacher.user.AccountTest;
import com.obvirio.palmteacher.teacher.user.InstitutionTest;
import com.obvirio.palmteacher.teacher.user.api.UserRequestModel;
import com.obvirio.palmteacher.teacher.user.entity.FriendEntity;
import com.obvirio.palmteacher.teacher.user.home.MessageIndexFragment;
import com.obvirio.palmteacher.teacher.user.social.FollowMeListFragment;
import com.obvirio.palmteacher.teacher.user.social.FriendListFragment;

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
public class CircleTest {

    /**
     * Set fresh in setUp; tests pass it to InstitutionTest.signIn and use it to switch the circle
     * off for an account.
     */
    private Backend backend;
    /**
     * Singleton whose calls return observables; tests block on the first emission to seed or read
     * server state directly.
     */
    private final EduModel model = EduModel.getInstance();

    @Before
    public void setUp() {
        backend = AppHost.backend();
        AppHost.prepare();
    }

    /**
     * Reads the token of whichever account signed in last, so every model call below acts as that
     * user.
     */
    private static String token() {
        return UserStorage.getUserToken();
    }

    /**
     * Returns the adapter index of the first row whose content equals the given text, or -1 when
     * none matches. Every row is cast to StudyCommunityEntity, so the list must hold only feed
     * entries. Indexes are looked up again on each call because posts, deletions and the pinned
     * entry shift them.
     */
    private static int row(RecyclerView list, String content) {
        List<?> data = AppHost.rows(list);
        for (int i = 0; i < data.size(); i++) {
            if (content.equals(((StudyCommunityEntity) data.get(i)).content)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Blocks on the first response for the signed-in user's balance; the share tests expect 2
     * after one rewarded share.
     */
    private static int points() {
        return UserRequestModel.getInstance().getPointsAndBalance(token()).blockingFirst().data.point;
    }

    /**
     * Publishes a text-only post as the signed-in user and fails the test unless the server
     * answers code 200.
     */
    private void post(String content) {
        assertEquals(200, model.addStudyCircleContent(token(), content, null, -1, null).blockingFirst().code);
    }

    @Test
    public void theFeedPinsPostsAndOnlyOwnPostsCanBeDeleted() {
        // The first account posts, and its post's id is taken from the top of page 1 of the feed
        // before switching users.
        InstitutionTest.signIn(backend, "teacher51", "13800000051");
        post("别人的动态");
        int others = model.getStudyCommunityList(token(), 1).blockingFirst().data.list.get(0).id;
        // The second account posts its own entry and comments once on the first account's post, so
        // that post should show one comment.
        InstitutionTest.signIn(backend, "teacher52", "13800000052");
        post("我的动态");
        assertEquals(200, new com.obvirio.comment.CommentModel().addComment(token(),
                com.obvirio.comment.CommentModel.CommentType.LEARN_COMMUNITY, others, -1, -1, "说得好").blockingFirst().code);

        // Tab 2 hosts the feed, which loads asynchronously, so the test waits until the own post
        // appears.
        RecyclerView list = AppHost.<StudyCommunityFragment>tab(2).getView().findViewById(R.id.rv_study_community);
        assertTrue(AppHost.runUntil(() -> row(list, "我的动态") >= 0, 5000));
        // A pinned welcome entry holds row 0, ahead of both new posts.
        assertEquals("欢迎来到学习圈，分享你的教学心得", ((StudyCommunityEntity) AppHost.rows(list).get(0)).content);
        // Captured once and reused below; it stays correct only while liking leaves the row order
        // unchanged.
        int mine = row(list, "我的动态");
        assertEquals(1, ((StudyCommunityEntity) AppHost.rows(list).get(row(list, "别人的动态"))).commentCount);
        // A view holder exists only for a laid-out row, so the other user's post is scrolled into
        // view before its delete button is checked; on someone else's post that button is hidden.
        list.scrollToPosition(row(list, "别人的动态"));
        AppHost.runUntil(() -> list.findViewHolderForAdapterPosition(row(list, "别人的动态")) != null, 2000);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(row(list, "别人的动态")).itemView
                .findViewById(R.id.tv_study_community_item_del).getVisibility());

        // Liking the own post should set beenThumb and raise likes from 0 to 1.
        AppHost.tapRow(list, mine, R.id.tv_study_community_item_like_state);
        assertTrue(AppHost.runUntil(() -> ((StudyCommunityEntity) AppHost.rows(list).get(mine)).beenThumb, 5000));
        assertEquals(1, ((StudyCommunityEntity) AppHost.rows(list).get(mine)).likes);

        // Deleting asks for confirmation; pressing the positive button removes the row from the
        // feed.
        AppHost.tapRow(list, mine, R.id.tv_study_community_item_del);
        AppHost.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.runUntil(() -> row(list, "我的动态") < 0, 5000));
        // Deleting the other user's post through the API is refused with code 3302 instead of 200.
        assertEquals(3302, model.deleteStudyCircleContent(token(), others).blockingFirst().code);
    }

    @Test
    public void aCourseIsSharedInTheCircleAndToWeChatForAOneTimeReward() {
        InstitutionTest.signIn(backend, "teacher53", "13800000053");
        // Takes the second course on page 1 of the course list.
        CourseEntity course = model.getCourseList(token(), 1).blockingFirst().data.list.get(1);
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent().putExtra("_course_id", course.id)).setup().get();
        // Waits until the name is shown, so the detail has loaded before the share menu is used;
        // the result is not asserted.
        AppHost.runUntil(() -> !AppHost.text(detail, R.id.tv_course_detail_name).isEmpty(), 5000);

        // Sharing to the circle opens the post editor with the course name attached as the shared
        // item.
        share(detail, R.id.tv_share_community);
        PostCommunityActivity post = (PostCommunityActivity) AppHost.startNext(5000);
        assertEquals(course.courseName, AppHost.text(post, R.id.tv_post_community_share_content).trim());
        AppHost.type(post, R.id.et_post_community, "推荐这门课");
        // Confirming finishes the editor; the newest feed entry then carries the typed text, share
        // type course and the course id.
        shadowMenu(post, R.id.confirm_post);
        assertTrue(AppHost.runUntil(post::isFinishing, 5000));
        StudyCommunityEntity shared = model.getStudyCommunityList(token(), 1).blockingFirst().data.list.get(0);
        assertEquals("推荐这门课", shared.content);
        assertEquals("course", shared.shareType);
        assertEquals(course.id, shared.shareId);

        // The first completed WeChat share raises the balance to 2 points; a second one shows the
        // reward-already-claimed toast and the balance stays at 2.
        OnekeyShare.completeNext();
        share(detail, R.id.tv_share_wechat);
        assertTrue(AppHost.runUntil(() -> points() == 2, 5000));
        OnekeyShare.completeNext();
        share(detail, R.id.tv_share_wechat);
        assertTrue(AppHost.runUntil(() -> "奖励已领取".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(2, points());

        // No completeNext is queued for this QQ share, and the test expects the share-cancelled
        // toast.
        share(detail, R.id.tv_share_qq);
        assertTrue(AppHost.runUntil(() -> "分享取消".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void anyonesCirclePostARecruitmentAndTheInviteTaskAreShared() {
        // One account posts and a second account shares that post, so the reward and the repost
        // belong to the second account.
        InstitutionTest.signIn(backend, "teacher62", "13800000062");
        post("别人的心得");
        InstitutionTest.signIn(backend, "teacher63", "13800000063");
        RecyclerView feed = AppHost.<StudyCommunityFragment>tab(2).getView().findViewById(R.id.rv_study_community);
        assertTrue(AppHost.runUntil(() -> row(feed, "别人的心得") >= 0, 5000));
        // Id of the other user's post, which the repost must reference.
        int post = ((StudyCommunityEntity) AppHost.rows(feed).get(row(feed, "别人的心得"))).id;

        OnekeyShare.completeNext();
        // The share-count control on a feed row opens the share dialog; a completed WeChat share
        // from it earns the first 2 points.
        AppHost.tapRow(feed, row(feed, "别人的心得"), R.id.tv_study_community_item_share_count);
        AppHost.runUntil(() -> false, 100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wechat).performClick();
        assertTrue(AppHost.runUntil(() -> points() == 2, 5000));

        // Reposting into the circle from the same dialog stores an entry with share type study and
        // the original post's id.
        AppHost.tapRow(feed, row(feed, "别人的心得"), R.id.tv_study_community_item_share_count);
        AppHost.runUntil(() -> false, 100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_community).performClick();
        PostCommunityActivity repost = (PostCommunityActivity) AppHost.startNext(5000);
        shadowMenu(repost, R.id.confirm_post);
        assertTrue(AppHost.runUntil(repost::isFinishing, 5000));
        StudyCommunityEntity shared = model.getStudyCommunityList(token(), 1).blockingFirst().data.list.get(0);
        assertEquals("study", shared.shareType);
        assertEquals(post, shared.shareId);

        // After the reward above, sharing the first recruitment from its detail screen only shows
        // the reward-already-claimed toast.
        int recruit = model.getRecruitList(token(), 1).blockingFirst().data.list.get(0).id;
        com.obvirio.palmteacher.teacher.edu.edu.RecruitDetailActivity news = Robolectric.buildActivity(
                com.obvirio.palmteacher.teacher.edu.edu.RecruitDetailActivity.class, new Intent().putExtra("_recruit_id", recruit)).setup().get();
        OnekeyShare.completeNext();
        ((android.support.v7.widget.Toolbar) news.findViewById(R.id.toolbar_recruit_detail)).getMenu().performIdentifierAction(R.id.share_black, 0);
        AppHost.runUntil(() -> false, 100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wechat).performClick();
        assertTrue(AppHost.runUntil(() -> "奖励已领取".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // Clears the toast history so the earlier claimed toast cannot satisfy the same check for
        // the invite task.
        ShadowToast.reset();
        // Opened with a total of 2 points; the undone tasks load asynchronously, and row 1 must be
        // the invite-friends task.
        com.obvirio.palmteacher.teacher.user.general.MyTaskActivity tasks = Robolectric.buildActivity(
                com.obvirio.palmteacher.teacher.user.general.MyTaskActivity.class, new Intent().putExtra("_total_point", 2)).setup().get();
        RecyclerView undo = tasks.findViewById(R.id.rv_my_task_undo);
        assertTrue(AppHost.runUntil(() -> undo.getAdapter() != null && AppHost.rows(undo).size() > 1, 5000));
        OnekeyShare.completeNext();
        AppHost.tapRow(undo, 1);
        assertEquals("邀请好友", ((com.obvirio.palmteacher.teacher.user.entity.TaskCanDoEntity) AppHost.rows(undo).get(1)).type);
        AppHost.runUntil(() -> false, 100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wechat).performClick();
        assertTrue(AppHost.runUntil(() -> "奖励已领取".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void aSharedItemOpensTheWebModuleWhichThisAppLeavesOut() {
        // Opening a shared course asks the router for the web page route; this app has no such
        // page, so AppHost records the route as lost. The failure message lists every lost route.
        new ShareLauncher().share("course", 7, false);
        assertTrue(AppHost.lostRoutes.toString(), AppHost.lostRoutes.contains("/web/supportnativeactivity"));
    }

    @Test
    public void usersAreFoundFollowedAndListedAtoZ() {
        // Signs up four users, one whose nickname starts with a digit, then searches for each as a
        // fifth account.
        for (String[] user : new String[][]{{"张三", "13800000054"}, {"李四", "13800000055"}, {"王五", "13800000056"}, {"9号", "13800000057"}}) {
            InstitutionTest.signIn(backend, user[0], user[1]);
        }
        InstitutionTest.signIn(backend, "teacher58", "13800000058");
        UserSearchActivity search = Robolectric.buildActivity(UserSearchActivity.class).setup().get();
        SearchBar bar = search.findViewById(R.id.search_user);
        RecyclerView found = search.findViewById(R.id.rv_user_search);
        // Each name is submitted with the IME search action; exactly one result must match, and
        // following from its profile changes the button label to followed.
        for (String name : new String[]{"张三", "李四", "王五", "9号"}) {
            android.widget.EditText input = bar.findViewById(R.id.edit_search_input);
            input.setText(name);
            input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            assertTrue(AppHost.runUntil(() -> AppHost.rows(found).size() == 1
                    && name.equals(((com.obvirio.common.entity.UserEntity) AppHost.rows(found).get(0)).nickName), 5000));
            AppHost.tapRow(found, 0);
            UserInfoActivity profile = (UserInfoActivity) AppHost.startNext(5000);
            assertTrue(AppHost.text(profile, R.id.tv_friend_info_name), AppHost.runUntil(() -> name.equals(AppHost.text(profile, R.id.tv_friend_info_name)), 5000));
            AppHost.tap(profile, R.id.btn_user_info_follow_state);
            assertTrue(AppHost.runUntil(() -> "已关注".equals(AppHost.text(profile, R.id.btn_user_info_follow_state)), 5000));
        }

        // Page 1 of the messages tab lists followed users with their index letters. Worked order:
        // 李四 gets L, 王五 W, 张三 Z, and 9号, starting with a digit, gets # and sorts last.
        FriendListFragment following = AppHost.messagesPage(1);
        RecyclerView rows = following.getView().findViewById(R.id.rv_friend);
        assertTrue(AppHost.runUntil(() -> AppHost.rows(rows).size() == 4, 5000));
        List<String> order = new ArrayList<>();
        for (Object friend : AppHost.rows(rows)) {
            order.add(((FriendEntity) friend).getBaseIndexTag() + ((FriendEntity) friend).nickName);
        }
        assertEquals("[L李四, W王五, Z张三, #9号]", order.toString());
    }

    @Test
    public void aProfileLeftBeforeItLoadedClosesQuietly() {
        // User id -1 and a tap on follow before any profile has loaded; pressing back must still
        // finish the screen.
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("_user_id", -1)).setup().get();
        AppHost.tap(profile, R.id.btn_user_info_follow_state);
        profile.onBackPressed();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void fansAreListedUnlessTheCircleIsDisabled() {
        // The first account's user id is kept so the second account can follow it through the API.
        InstitutionTest.signIn(backend, "teacher59", "13800000059");
        int star = UserStorage.getUserId();
        InstitutionTest.signIn(backend, "teacher60", "13800000060");
        assertEquals(200, model.focusUser(token(), star, true).blockingFirst().code);
        // The follower's token is kept to tell when the later login has replaced it.
        String fan = token();
        // Logs back in as the followed account through the login flow, which then opens the
        // institution picker.
        AccountTest.login("teacher59", "secret9");
        assertTrue(AppHost.runUntil(() -> UserStorage.getUserId() == star && !fan.equals(token()), 5000));
        assertTrue(AppHost.opened(com.obvirio.palmteacher.teacher.user.account.InstSelectOrAddActivity.class, 5000));
        // Page 2 of the messages tab lists fans, and exactly one is expected.
        RecyclerView fans = AppHost.<FollowMeListFragment>messagesPage(2).getView().findViewById(R.id.rv_follow_me);
        assertTrue(AppHost.runUntil(() -> AppHost.rows(fans).size() == 1, 5000));

        // With the circle disabled for this account, a freshly obtained fans page shows a single
        // empty view with the circle-disabled message instead of rows.
        backend.disableCircle("teacher59");
        FollowMeListFragment shut = AppHost.messagesPage(2);
        RecyclerView none = shut.getView().findViewById(R.id.rv_follow_me);
        assertTrue(AppHost.runUntil(() -> none.getChildCount() == 1 && "学习圈功能被禁用".equals(
                ((TextView) none.getChildAt(0).findViewById(R.id.tv_empty_view_desc)).getText().toString()), 5000));
    }

    @Test
    public void theMessagesTabHostsChatsFollowingAndFansAndOpensUserSearch() {
        InstitutionTest.signIn(backend, "teacher61", "13800000061");
        // Tab 1 holds chats, following and fans as three tabs; its add-friend menu item starts
        // user search.
        MessageIndexFragment messages = AppHost.tab(1);
        android.support.design.widget.TabLayout tabs = messages.getView().findViewById(R.id.tab_message_index);
        assertEquals(3, tabs.getTabCount());
        android.support.v7.widget.Toolbar toolbar = messages.getView().findViewById(R.id.tool_bar_msg_index);
        toolbar.getMenu().performIdentifierAction(R.id.add_friend, 0);
        assertTrue(AppHost.startNext(5000) instanceof UserSearchActivity);
    }

    /**
     * Opens the course detail share menu, gives the dialog 100 ms to appear, taps the given
     * channel in the latest dialog, then lets 300 ms pass for the share result. A runUntil
     * condition that never holds only spends its time budget.
     */
    private static void share(android.app.Activity detail, int channel) {
        android.support.v7.widget.Toolbar toolbar = detail.findViewById(R.id.toolbar_course_detail);
        toolbar.getMenu().performIdentifierAction(R.id.share_black, 0);
        AppHost.runUntil(() -> false, 100);
        ShadowDialog.getLatestDialog().findViewById(channel).performClick();
        AppHost.runUntil(() -> false, 300);
    }

    /**
     * Fires a menu item on the toolbar with id tool_bar and gives it 100 ms to take effect.
     */
    private static void shadowMenu(android.app.Activity activity, int itemId) {
        android.support.v7.widget.Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        AppHost.runUntil(() -> false, 100);
    }
}
