/*
 * Checks the education home lists, the course, activity and recruitment detail screens, and the
 * comment screens under Robolectric against the backend from AppHost. Most tests sign in as their
 * own teacher account, drive screens through AppHost helpers and read results back through
 * EduModel or CommentModel by blocking on the first emission. The course and activity helpers pick
 * seed data from page 1 of the lists. apiAt swaps the API address, and the failed-refresh test
 * sets it back in a finally block so later tests reach the server.
 */
package com.obvirio.palmteacher.teacher.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import com.obvirio.comment.CommentModel;
import com.obvirio.comment.entity.Comment;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.HttpHelper;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.palmteacher.teacher.AppHost;
import com.obvirio.palmteacher.teacher.edu.comment.CommentDetailActivity;
import com.obvirio.palmteacher.teacher.edu.comment.CommentListActivity;
import com.obvirio.palmteacher.teacher.edu.edu.ActOrContestDetailActivity;
import com.obvirio.palmteacher.teacher.edu.edu.CourseDetailActivity;
import com.obvirio.palmteacher.teacher.edu.edu.CourseListFragment;
import com.obvirio.palmteacher.teacher.edu.edu.RecruitDetailActivity;
import com.obvirio.palmteacher.teacher.edu.entity.ActAndContestEntity;
import com.obvirio.palmteacher.teacher.edu.entity.CourseEntity;
import com.obvirio.palmteacher.teacher.edu.entity.RecruitEntity;
import com.obvirio.palmteacher.teacher.edu.home.EduTabFragment;
import com.obvirio.palmteacher.teacher.edu.model.EduModel;
import com.obvirio.palmteacher.teacher.user.InstitutionTest;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EduTest {

    private Backend backend;
    private final EduModel model = EduModel.getInstance();

    @Before
    public void setUp() {
        backend = AppHost.backend();
        AppHost.prepare();
    }

    private String token() {
        return UserStorage.getUserToken();
    }

    /**
     * Returns the first page-1 course whose status equals state; later pages are not searched, and
     * an absent state fails the test with AssertionError.
     */
    private CourseEntity course(int state) {
        for (CourseEntity course : model.getCourseList(token(), 1).blockingFirst().data.list) {
            if (course.status == state) {
                return course;
            }
        }
        throw new AssertionError("no course in state " + state);
    }

    /**
     * First entry on page 1 of the given list type; tests pass activity or match.
     */
    private ActAndContestEntity activity(String type) {
        return model.getActivityList(token(), type, 1).blockingFirst().data.list.get(0);
    }

    /**
     * The home tab adds its list fragments as children asynchronously; this waits for them, and
     * the first child is the course list.
     */
    private CourseListFragment homeCourses() {
        EduTabFragment home = AppHost.tab(0);
        AppHost.runUntil(() -> !home.getChildFragmentManager().getFragments().isEmpty(), 5000);
        return (CourseListFragment) home.getChildFragmentManager().getFragments().get(0);
    }

    /** Where the app's API lies; a changed address takes effect with the next client. */
    private static void apiAt(String url) throws ReflectiveOperationException {
        // commit writes synchronously, so the preference holds the new address before the current
        // client is dropped by clearing the private retrofit field through reflection.
        AppHost.app().getSharedPreferences("_global_info", Context.MODE_PRIVATE).edit().putString("api_base_url", url).commit();
        Field retrofit = HttpHelper.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(HttpHelper.getInstance(), null);
    }

    @Test
    public void homeListsLoadPageByPageUntilTheLast() {
        InstitutionTest.signIn(backend, "teacher41", "13800000041");
        // After publishing 14 courses the first load shows 15 rows; scrolling to the end loads one
        // more row, and a further scroll adds none.
        for (int i = 0; i < 14; i++) {
            backend.publish("teacher41", true, "课程" + i, "11");
        }
        RecyclerView list = homeCourses().getView().findViewById(R.id.rv_edu_list);
        assertTrue(AppHost.runUntil(() -> AppHost.rows(list).size() == 15, 5000));

        list.scrollToPosition(15);
        assertTrue(AppHost.runUntil(() -> AppHost.rows(list).size() == 16, 5000));
        // Past the last row, position 16 holds a footer TextView with the no-more-data text
        // instead of a data row, so the row count stays at 16.
        list.scrollToPosition(16);
        AppHost.runUntil(() -> false, 300);
        assertEquals(16, AppHost.rows(list).size());
        assertEquals("没有更多数据了", ((TextView) list.getLayoutManager().findViewByPosition(16)).getText().toString());

        // a published course opens with its course type
        list.scrollToPosition(2);
        // Row 2 must be laid out before tapping; the tap starts the detail screen, which is then
        // built from the captured intent.
        AppHost.runUntil(() -> list.findViewHolderForAdapterPosition(2) != null, 2000);
        AppHost.tapRow(list, 2);
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class,
                AppHost.openedWith(CourseDetailActivity.class, 5000)).setup().get();
        assertTrue(AppHost.runUntil(() -> AppHost.text(detail, R.id.tv_course_detail_name).startsWith("课程0"), 5000));
        // The shown name begins with the course title and ends with its piano course type.
        assertTrue(AppHost.text(detail, R.id.tv_course_detail_name).endsWith("钢琴"));
    }

    @Test
    public void aFailedRefreshOffersToTryAgain() throws Exception {
        InstitutionTest.signIn(backend, "teacher42", "13800000042");
        // The first refresh cannot reach port 1 on the loopback address, and the list shows only
        // the empty view with the load-failed, tap-to-retry text.
        apiAt("http://127.0.0.1:1/");
        try {
            RecyclerView list = homeCourses().getView().findViewById(R.id.rv_edu_list);
            assertTrue(AppHost.runUntil(() -> list.getChildCount() == 1
                    && "加载失败，点击重试".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_empty_view_desc)).getText().toString()), 5000));
        } finally {
            // Restores the backend address even when the assertion fails.
            apiAt(backend.url());
        }
    }

    @Test
    public void aDraftCourseGoesToReviewAndOffline() {
        InstitutionTest.signIn(backend, "teacher43", "13800000043");
        // Status 0 picks a draft, whose main button offers submit-for-review.
        CourseEntity draft = course(0);
        Intent intent = new Intent().putExtra("_course_id", draft.id);
        org.robolectric.android.controller.ActivityController<CourseDetailActivity> controller =
                Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
        CourseDetailActivity screen = controller.get();
        assertTrue(AppHost.runUntil(() -> AppHost.text(screen, R.id.tv_course_detail_name).startsWith("少儿钢琴启蒙"), 5000));
        assertEquals("提交审核", AppHost.text(screen, R.id.btn_course_detail));

        // Submitting hides the main button and moves the course to status 1; the left button then
        // takes it offline, status 9.
        AppHost.tap(screen, R.id.btn_course_detail);
        assertTrue(AppHost.runUntil(() -> screen.findViewById(R.id.btn_course_detail).getVisibility() == View.GONE, 5000));
        assertEquals(1, model.getCourseDetail(token(), draft.id).blockingFirst().data.status);

        AppHost.tap(screen, R.id.btn_course_detail_left);
        assertTrue(AppHost.runUntil(() -> screen.findViewById(R.id.btn_course_detail_left).getVisibility() == View.GONE, 5000));
        assertEquals(9, model.getCourseDetail(token(), draft.id).blockingFirst().data.status);
        // Leaving reports RESULT_OK with the last status, 9, in the _status extra; -1 is only the
        // default when that extra is missing.
        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(9, shadowOf(screen).getResultIntent().getIntExtra("_status", -1));
    }

    @Test
    public void aCourseWithEnrolmentsCannotGoOffline() {
        InstitutionTest.signIn(backend, "teacher44", "13800000044");
        // A course in status 4 shows neither action button once loaded.
        CourseDetailActivity screen = Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent().putExtra("_course_id", course(4).id)).setup().get();
        assertTrue(AppHost.runUntil(() -> !AppHost.text(screen, R.id.tv_course_detail_name).isEmpty(), 5000));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_course_detail_left).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_course_detail).getVisibility());
    }

    @Test
    public void activitiesAndContestsGoToReviewAndOffline() {
        InstitutionTest.signIn(backend, "teacher45", "13800000045");
        ActAndContestEntity act = activity("activity");
        // _act_type 1 opens an activity and 2 a contest; the activity's main button sends it to
        // review, status 1, with a success toast.
        ActOrContestDetailActivity screen = Robolectric.buildActivity(ActOrContestDetailActivity.class,
                new Intent().putExtra("_act_id", act.id).putExtra("_act_type", 1)).setup().get();
        assertTrue(AppHost.runUntil(() -> AppHost.text(screen, R.id.tv_act_detail_tilte).contains("亲子阅读日"), 5000));
        AppHost.tap(screen, R.id.btn_act_contest_detail);
        assertTrue(AppHost.runUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(1, model.getActivityDetail(token(), act.id).blockingFirst().data.status);

        ActAndContestEntity contest = activity("match");
        ActOrContestDetailActivity contestScreen = Robolectric.buildActivity(ActOrContestDetailActivity.class,
                new Intent().putExtra("_act_id", contest.id).putExtra("_act_type", 2)).setup().get();
        assertTrue(AppHost.runUntil(() -> AppHost.text(contestScreen, R.id.tv_act_detail_tilte).contains("青少年书法比赛"), 5000));
        // The contest's left button takes it offline: the button hides and the status becomes 9.
        AppHost.tap(contestScreen, R.id.btn_act_contest_detail_left);
        assertTrue(AppHost.runUntil(() -> contestScreen.findViewById(R.id.btn_act_contest_detail_left).getVisibility() == View.GONE, 5000));
        assertEquals(9, model.getActivityDetail(token(), contest.id).blockingFirst().data.status);
    }

    @Test
    public void recruitmentShowsItsNewsAndComments() {
        InstitutionTest.signIn(backend, "teacher46", "13800000046");
        RecruitEntity recruit = model.getRecruitList(token(), 1).blockingFirst().data.list.get(0);
        RecruitDetailActivity screen = Robolectric.buildActivity(RecruitDetailActivity.class,
                new Intent().putExtra("_recruit_id", recruit.id)).setup().get();
        assertTrue(AppHost.runUntil(() -> AppHost.text(screen, R.id.tv_hot_detail_title).contains("招聘初中英语教师"), 5000));
        // No comments exist yet, so the list shows one empty view with the no-comments text.
        RecyclerView comments = screen.findViewById(R.id.rv_recruit_detail_comment);
        assertEquals("暂无评论", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_empty_view_desc)).getText().toString());

        // a comment posted counts on the home tab's recruitment list
        CommentListActivity list = comments(recruit.id, CommentModel.CommentType.RECRUIT);
        AppHost.type(list, R.id.et_comment_list, "请问周末可以面试吗");
        AppHost.tap(list, R.id.tv_comment_list_post);
        assertTrue(AppHost.runUntil(() -> AppHost.rows(list.findViewById(R.id.rv_comment_list)).size() == 1, 5000));
        // Page 3 of the home pager lists recruitments; its only row must show the comment count 1
        // after the post above.
        EduTabFragment home = AppHost.tab(0);
        RecyclerView recruits = AppHost.page(home.getView().findViewById(R.id.vp_home_index), 3).getView().findViewById(R.id.rv_edu_list);
        assertTrue(AppHost.runUntil(() -> AppHost.rows(recruits).size() == 1 && "1".equals(((TextView) recruits
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_recruit_item_comment_count)).getText().toString()), 5000));
    }

    @Test
    public void commentsArePostedRepliedAndLikedWhenLoggedIn() {
        // Posting while logged out opens the login screen instead of sending the comment.
        CommentListActivity loggedOut = comments(4242, CommentModel.CommentType.COURSE);
        AppHost.type(loggedOut, R.id.et_comment_list, "不错");
        AppHost.tap(loggedOut, R.id.tv_comment_list_post);
        assertTrue(AppHost.opened(com.obvirio.palmteacher.teacher.user.account.LoginActivity.class, 5000));

        InstitutionTest.signIn(backend, "teacher47", "13800000047");
        // After sign-in the same content gets one top-level comment with the typed text.
        CommentListActivity list = comments(4242, CommentModel.CommentType.COURSE);
        AppHost.type(list, R.id.et_comment_list, "讲得很好");
        AppHost.tap(list, R.id.tv_comment_list_post);
        RecyclerView rows = list.findViewById(R.id.rv_comment_list);
        assertTrue(AppHost.runUntil(() -> AppHost.rows(rows).size() == 1, 5000));
        Comment posted = (Comment) AppHost.rows(rows).get(0);
        assertEquals("讲得很好", posted.text);

        // The detail screen takes the posted comment, the content id and the comment type; a reply
        // shows as its only child.
        CommentDetailActivity detail = Robolectric.buildActivity(CommentDetailActivity.class, new Intent()
                .putExtra("_main_comment", posted).putExtra("_data_id", 4242)
                .putExtra("_comment_type", CommentModel.CommentType.COURSE)).setup().get();
        AppHost.type(detail, R.id.et_comment_detail, "谢谢");
        AppHost.tap(detail, R.id.tv_comment_detail_post);
        RecyclerView replies = detail.findViewById(R.id.rv_comment_detail_child);
        assertTrue(AppHost.runUntil(() -> AppHost.rows(replies).size() == 1, 5000));
        assertEquals("谢谢", ((Comment) AppHost.rows(replies).get(0)).text);

        // The first like shows a count of 1; a second tap gives the already-liked toast and adds
        // nothing, as the top-level comment read back through the API has one like and one reply.
        AppHost.tap(detail, R.id.tv_comment_detail_like_count);
        assertTrue(AppHost.runUntil(() -> "1".equals(AppHost.text(detail, R.id.tv_comment_detail_like_count)), 5000));
        AppHost.tap(detail, R.id.tv_comment_detail_like_count);
        assertTrue(AppHost.runUntil(() -> "已经点过赞了".equals(ShadowToast.getTextOfLatestToast()), 5000));
        BaseListEntity<Comment> top = new CommentModel().getComments(token(), CommentModel.CommentType.COURSE, 4242, -1, 1).blockingFirst().data;
        assertEquals(1, top.list.get(0).up);
        assertEquals(1, top.list.get(0).childs);
    }

    /**
     * Builds the comment list for a content id and type, then lets 300 ms pass so its first load
     * can finish.
     */
    private CommentListActivity comments(int contentId, CommentModel.CommentType type) {
        CommentListActivity screen = Robolectric.buildActivity(CommentListActivity.class, new Intent()
                .putExtra("_content_id", contentId).putExtra("_comment_type", type)).setup().get();
        AppHost.runUntil(() -> false, 300);
        return screen;
    }
}
