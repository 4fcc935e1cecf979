/*
 * Shows one course's detail screen. onCreate reads the course id, binds views and asks
 * CourseDetailPresenter to load the course and its comments, which come back through showCourse;
 * likes, status changes and comment edits come back through the other public callbacks.
 * updateButtons derives the two bottom buttons from the course status; the success callbacks
 * change that status and onBackPressed returns it to the caller if it differs from the first load.
 * clickedPosition ties a tapped comment row to the later like or detail result.
 */
package com.obvirio.palmteacher.teacher.edu.edu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.comment.CommentModel;
import com.obvirio.comment.entity.Comment;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.modulecall.UserModule;
import com.obvirio.common.utils.DateUtils;
import com.obvirio.common.utils.MathUtils;
import com.obvirio.common.utils.StatusBarUtil;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.common.widget.banner.BannerView;
import com.obvirio.common.widget.rattingbar.MaterialRatingBar;
import com.obvirio.palmteacher.teacher.edu.R;
import com.obvirio.palmteacher.teacher.edu.adapter.BannerImageAdapter;
import com.obvirio.palmteacher.teacher.edu.adapter.CommentAdapter;
import com.obvirio.palmteacher.teacher.edu.comment.CommentDetailActivity;
import com.obvirio.palmteacher.teacher.edu.comment.CommentListActivity;
import com.obvirio.palmteacher.teacher.edu.edu.presenter.CourseDetailPresenter;
import com.obvirio.palmteacher.teacher.edu.entity.CourseEntity;
import com.obvirio.palmteacher.teacher.edu.span.RoundBackgroundSpan;
import com.obvirio.share.ShareDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 课程详情页
 */
public class CourseDetailActivity extends HttpActivity implements View.OnClickListener {

    private BannerView bannerView;
    private TextView nameView, moreCommentView, addressView, leftNumView, enrolledNumView;
    private MaterialRatingBar ratingBar;
    private TextView dateView, priceView, emptyDescView;
    private WebView webView;
    private RecyclerView commentRecycler;
    private Button applyButton, offlineButton;

    /**
     * Read from the "_course_id" extra; -1 means the extra was missing, and onCreate then stops
     * before any view is bound or data requested.
     */
    private int courseId;
    private CommentModel.CommentType commentType = CommentModel.CommentType.COURSE;
    /**
     * Last entity passed to bindCourse; it stays null until the presenter delivers one, which is
     * why the click handlers return early on null.
     */
    private CourseEntity course;
    private CommentAdapter commentAdapter;
    /**
     * Adapter index of the comment last tapped or liked, or -1 when none; onThumbUpSuccess and the
     * request-1000 result use it to patch that one row instead of reloading the list.
     */
    private int clickedPosition = -1;
    /**
     * Status as bound from the server; onBackPressed compares it with course.status to decide
     * whether the caller must be told of a change.
     */
    private int courseStatus = -1;

    /**
     * Opens this screen by router path with the id as "_course_id", for a result, so the caller
     * can receive the "_status" extra set in onBackPressed.
     */
    public static final void start(int courseId, Activity activity, int requestCode) {
        ARouter.getInstance().build("/edu/coursedetailactivity")
                .withInt("_course_id", courseId)
                .navigation(activity, requestCode);
    }

    // Init webView and load the html content
    @SuppressLint("SetJavaScriptEnabled")
    private void loadHtmlContent(WebView webView, String content) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 设置自适应屏幕
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        // 设置文本的大小
        webSettings.setTextZoom(80);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // Wraps the fragment in a full page whose viewport meta matches the device width and whose
        // style caps images at 100% width with auto height, so wide pictures shrink to fit instead
        // of overflowing.
        String data = "<html><header><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" />" +
                "<style type=\"text/css\"> img {max-width:100%;height:auto;text-align:center;}</style></header><body>" + content + "</body></html>";
        // With a null base URL the page gets the about:blank origin; the content is passed as
        // UTF-8 HTML.
        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }

    /**
     * Copies the loaded entity onto every view and records its status as the baseline for
     * onBackPressed; each call resets courseStatus, so a reload becomes the new baseline.
     */
    private void bindCourse(CourseEntity course) {
        courseStatus = course.status;
        this.course = course;
        loadBanner(course.pic);
        // title
        SpannableStringBuilder titleBuilder = new SpannableStringBuilder(course.courseName).append("  ");
        // start is the index just after the name and two spaces, e.g. name "Piano" gives 7, so the
        // rounded-background and 0.6x size spans cover only the appended typeName and it shows as
        // a small badge.
        int start = titleBuilder.length();
        int color = getResources().getColor(R.color.colorPrimaryAccent);
        RoundBackgroundSpan titleSpan = new RoundBackgroundSpan(color, 15, getResources().getColor(R.color.white));
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
        titleBuilder.append(course.typeName);
        int end = titleBuilder.length();
        titleBuilder.setSpan(titleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleBuilder.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameView.setText(titleBuilder);
        // address
        addressView.setText(course.address);
        // rate
        ratingBar.setRating(course.level * 1f / 2f);
        // date
        String startDate = DateUtils.formatDate(course.startDate, "yyyy年MM月dd日");
        String endDate = DateUtils.formatDate(course.endDate, "yyyy年MM月dd日");
        String dateStr = String.format(Locale.getDefault(), getString(R.string.edu_course_date_during_format), startDate, endDate);
        if (!TextUtils.isEmpty(dateStr)) {
            dateView.setText(dateStr);
        }
        // price
        String priceStr;
        // Negotiable wins over any fee; otherwise a positive fee is formatted to two decimals, and
        // a zero or negative fee shows the free label.
        if (course.negotiable) {
            priceStr = getString(R.string.edu_negotiation);
        } else if (course.enrolFee > 0) {
            priceStr = String.format(Locale.getDefault(), getString(R.string.edu_price_format_str), MathUtils.formatTwoDecimals(course.enrolFee));
        } else {
            priceStr = getString(R.string.edu_free);
        }
        priceView.setText(priceStr);
        leftNumView.setText(String.valueOf(course.leftNumber));
        enrolledNumView.setText(String.valueOf(course.enrolCount));
        // html content
        loadHtmlContent(webView, course.content);
        // Buttons are chosen last, after this.course is set, because updateButtons reads
        // course.enrolCount for status 4.
        updateButtons(course.status);
    }

    private void loadBanner(String pic) {
        // A null or empty list becomes one blank entry so the adapter always has an item;
        // otherwise the comma list is split, e.g. "a.jpg,b.jpg" gives two images.
        String[] pics = TextUtils.isEmpty(pic) ? new String[]{""} : pic.split(",");
        List<String> imgList = Arrays.asList(pics);
        BannerImageAdapter adapter = new BannerImageAdapter(imgList);
        // One image disables looping; two or more loop and auto-advance every 3000 ms.
        if (imgList.size() == 1) {
            bannerView.setLoopEnable(false).setAdapter(adapter);
        } else {
            bannerView.setLoopEnable(true).setAdapter(adapter).startTurning(3000);
        }
    }

    /**
     * An empty label hides its button: 0 and 3 show offline and apply-for-check, 1, 2, 5 and 6
     * show only offline, 4 shows offline only while no one has enrolled, and any other status,
     * including the 9 set by onCloseSuccess, hides both.
     */
    private void updateButtons(int status) {
        String leftText = "";
        String rightText = "";

        switch (status) {
            case 0:
            case 3:
                leftText = getString(R.string.edu_offline);
                rightText = getString(R.string.edu_apply_for_check);
                break;
            case 1:
            case 2:
            case 5:
            case 6:
                leftText = getString(R.string.edu_offline);
                break;
            case 4:
                // With no course loaded, status 4 leaves both labels empty and both buttons
                // hidden.
                if (course == null) {
                    break;
                }
                if (course.enrolCount <= 0) {
                    leftText = getString(R.string.edu_offline);
                }
                break;
            default:
        }
        if (TextUtils.isEmpty(leftText)) {
            offlineButton.setVisibility(View.GONE);
        } else {
            offlineButton.setVisibility(View.VISIBLE);
            offlineButton.setText(leftText);
        }
        if (TextUtils.isEmpty(rightText)) {
            applyButton.setVisibility(View.GONE);
        } else {
            applyButton.setVisibility(View.VISIBLE);
            applyButton.setText(rightText);
        }
    }

    private void likeComment(int position) {
        // The row is remembered before the request so onThumbUpSuccess can update it in place; a
        // logged-out user is sent to login and no request is made.
        if (UserStorage.isLogin()) {
            clickedPosition = position;
            ((CourseDetailPresenter) presenter).likeComment(getUserToken(), commentAdapter.getData().get(position).id, true);
        } else {
            UserModule.openLogin(false);
        }
    }

    private void bindClickListeners() {
        moreCommentView.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        offlineButton.setOnClickListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_course_detail);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.edu_share_black);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.share_black) {
                    share();
                }
                return false;
            }
        });
    }

    /**
     * The empty view's description text is kept in emptyDescView for showComments; row taps open
     * the comment detail with request code 1000, and taps on the like count call likeComment.
     */
    private void initCommentList() {
        commentAdapter = new CommentAdapter(null);
        commentRecycler.setLayoutManager(new LinearLayoutManager(this));
        View view = LayoutInflater.from(this).inflate(R.layout.empty_view, commentRecycler, false);
        emptyDescView = (TextView) view.findViewById(R.id.tv_empty_view_desc);
        commentAdapter.setEmptyView(view);
        commentRecycler.setHasFixedSize(true);
        commentRecycler.setAdapter(commentAdapter);
        commentRecycler.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // to CommentDetailActivity
                clickedPosition = position;
                // The tapped comment is passed along; the edited copy returned under
                // "_main_comment" replaces this row in onActivityResult.
                CommentDetailActivity.start(courseId, commentAdapter.getData().get(position), commentType, CourseDetailActivity.this, 1000);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_comment_item_like_count) {
                    likeComment(position);
                }
            }
        });
    }

    private void share() {
        new ShareDialog.Builder(this)
                .setId(courseId)
                .setType("course")
                .build().show();
    }

    /**
     * 课程下架
     */
    private void onOfflineClick() {
        if (course == null) {
            return;
        }
        // 课程已下架
        if (course.status == 9) {
            return;
        }
        // Matches updateButtons, which hides the offline button for a status-4 course with
        // enrolments, so a stray click sends nothing.
        if (course.status == 4 && course.enrolCount > 0) {
            return;
        }
        ((CourseDetailPresenter) presenter).favorCourse(getUserToken(), courseId);
    }

    /**
     * 提交审核申请
     */
    private void onApplyClick() {
        if (course == null) {
            return;
        }
        // Only statuses 0 and 3, the ones for which updateButtons shows this button, send the
        // submit request.
        if (course.status == 0 || course.status == 3) {
            ((CourseDetailPresenter) presenter).submitCourseComment(getUserToken(), courseId);
        }
    }

    @Override
    public IPresenter getPresenter() {
        // Each call builds a new presenter through createPresenter.
        return createPresenter();
    }

    public void showCourse(CourseEntity course) {
        bindCourse(course);
        showComments(course.comments);
    }

    /**
     * Stores the list on the current course, so a course must already be bound; an empty list
     * switches the empty view to the no-comments text before the adapter is refreshed.
     */
    public void showComments(List<Comment> comments) {
        this.course.comments = comments;
        if (comments.isEmpty()) {
            emptyDescView.setText(R.string.edu_no_comment_data);
        }
        commentAdapter.setNewData(comments);
    }

    public CourseDetailPresenter createPresenter() {
        return new CourseDetailPresenter();
    }

    public void onThumbUpSuccess() {
        TipsUtils.showShortToast(getString(R.string.edu_successful_opreation));
        // With a remembered row the like is applied locally, marking it thumbed and raising its
        // count, e.g. 4 to 5, without a reload; with no row the whole comment list is fetched
        // again.
        if (clickedPosition != -1) {
            Comment comment = commentAdapter.getData().get(clickedPosition);
            comment.thumb = true;
            comment.up += 1;
            commentAdapter.notifyItemChanged(clickedPosition);
        } else {
            ((CourseDetailPresenter) presenter).loadComments(getUserToken(), courseId, commentType);
        }
    }

    public void onCloseSuccess() {
        TipsUtils.showShortToast(getString(R.string.edu_successful_opreation));
        // 9 is the status onOfflineClick refuses to resend for, and updateButtons hides both
        // buttons for it; the change is returned to the caller on back.
        course.status = 9;
        updateButtons(course.status);
    }

    public void onOpenSuccess() {
        TipsUtils.showShortToast(getString(R.string.edu_successful_opreation));
        // Status 1 leaves only the offline button visible.
        course.status = 1;
        updateButtons(course.status);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 comes from the comment detail and replaces the remembered row with the returned
        // comment; 1001 comes from the full comment list and reloads all comments on RESULT_OK.
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK && clickedPosition != -1 && data != null) {
                    Comment comment = (Comment) data.getSerializableExtra("_main_comment");
                    commentAdapter.getData().set(clickedPosition, comment);
                    commentAdapter.notifyItemChanged(clickedPosition);
                }
                break;
            case 1001:
                if (resultCode == RESULT_OK) {
                    ((CourseDetailPresenter) presenter).loadComments(getUserToken(), courseId, commentType);
                }
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        // A result is set only when the status moved since binding, e.g. bound as 0 then closed to
        // 9 returns _status 9; an unchanged or unloaded course returns none.
        if (course != null && courseStatus != course.status) {
            setResult(RESULT_OK, new Intent().putExtra("_status", course.status));
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // All three targets need the loaded course, so clicks before the presenter answers are
        // ignored.
        if (course == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_course_detail_comment_more) {
            CommentListActivity.start(courseId, commentType, this, 1001);
        } else if (id == R.id.btn_course_detail) {
            onApplyClick();
        } else if (id == R.id.btn_course_detail_left) {
            onOfflineClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarTransparent(this);
        setContentView(R.layout.edu_activity_course_detail);
        initToolbar();
        // The toolbar is set up before this check, so the back arrow still works when the id is
        // missing.
        courseId = getIntent().getIntExtra("_course_id", -1);
        // A missing id only shows an error toast; views stay unbound and nothing is loaded.
        if (courseId == -1) {
            TipsUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }
        bannerView = (BannerView) findViewById(R.id.banner_course_detail);
        nameView = (TextView) findViewById(R.id.tv_course_detail_name);
        ratingBar = (MaterialRatingBar) findViewById(R.id.rating_course_detail);
        dateView = (TextView) findViewById(R.id.tv_course_detail_date);
        priceView = (TextView) findViewById(R.id.tv_course_detail_price);
        webView = (WebView) findViewById(R.id.web_course_detail);
        leftNumView = (TextView) findViewById(R.id.tv_course_detail_left_num);
        enrolledNumView = (TextView) findViewById(R.id.tv_course_detail_enrolled_num);
        addressView = (TextView) findViewById(R.id.tv_course_detail_address);
        commentRecycler = (RecyclerView) findViewById(R.id.rv_course_detail_comment);
        moreCommentView = (TextView) findViewById(R.id.tv_course_detail_comment_more);
        applyButton = (Button) findViewById(R.id.btn_course_detail);
        offlineButton = (Button) findViewById(R.id.btn_course_detail_left);
        // Views, listeners and the adapter are set up before the load request because the
        // presenter's replies write to them.
        bindClickListeners();
        initCommentList();
        ((CourseDetailPresenter) presenter).loadCourseAndComments(getUserToken(), courseId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is still null when onCreate returned early, hence the check; destroying it
        // releases the page loaded by loadHtmlContent.
        if (webView != null) {
            webView.destroy();
        }
    }
}
