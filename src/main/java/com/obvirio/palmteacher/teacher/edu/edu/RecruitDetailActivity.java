/*
 * Shows one recruitment post and its comments. onCreate reads the id from "_recruit_id", binds
 * views and asks RecruitDetailPresenter to load post and comments, which arrive through
 * showRecruit. bindRecruit fills the banner, a title with a recruit badge, the publish date and
 * the HTML detail in a WebView. clickedPosition ties a tapped comment row to the later like result
 * or comment-detail result, while a return from the full comment list reloads every comment.
 */
package com.obvirio.palmteacher.teacher.edu.edu;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.comment.CommentModel;
import com.obvirio.comment.entity.Comment;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.modulecall.UserModule;
import com.obvirio.common.utils.DateUtils;
import com.obvirio.common.utils.StatusBarUtil;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.common.widget.banner.BannerView;
import com.obvirio.palmteacher.teacher.edu.R;
import com.obvirio.palmteacher.teacher.edu.adapter.BannerImageAdapter;
import com.obvirio.palmteacher.teacher.edu.adapter.CommentAdapter;
import com.obvirio.palmteacher.teacher.edu.comment.CommentDetailActivity;
import com.obvirio.palmteacher.teacher.edu.comment.CommentListActivity;
import com.obvirio.palmteacher.teacher.edu.edu.presenter.RecruitDetailPresenter;
import com.obvirio.palmteacher.teacher.edu.entity.RecruitEntity;
import com.obvirio.palmteacher.teacher.edu.span.RoundBackgroundSpan;
import com.obvirio.share.ShareDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecruitDetailActivity extends HttpActivity implements View.OnClickListener {

    private BannerView bannerView;
    private WebView webView;
    private TextView timeView, commentAllView, titleView;
    private RecyclerView commentRecycler;

    private CommentAdapter commentAdapter;
    /**
     * Last entity passed to bindRecruit; it is null until the presenter answers.
     */
    private RecruitEntity recruit;
    /**
     * Adapter index of the comment last tapped or liked, or -1 when none; onThumbUpSuccess and the
     * request-1001 result patch that row instead of reloading.
     */
    private int clickedPosition = -1;
    private TextView emptyDescView;

    /**
     * Read from the "_recruit_id" extra, defaulting to -1; it is used for loading, sharing and
     * both comment screens.
     */
    private int recruitId;

    /**
     * start is the index after the title and two spaces, so the rounded badge and 0.6x size spans
     * cover only the recruit label; the detail HTML is wrapped in a page with a device-width
     * viewport and images capped at full width, with zoom allowed and text at 90%.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void bindRecruit(RecruitEntity recruit) {
        this.recruit = recruit;
        loadBanner(recruit.pic);
        SpannableStringBuilder titleBuilder = new SpannableStringBuilder(recruit.title).append("  ");
        int start = titleBuilder.length();
        int color = getResources().getColor(R.color.colorSecond);
        RoundBackgroundSpan titleSpan = new RoundBackgroundSpan(color, 15, getResources().getColor(R.color.white));
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
        titleBuilder.append(getString(R.string.edu_recruit));
        int end = titleBuilder.length();
        titleBuilder.setSpan(titleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleBuilder.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(titleBuilder);
        // A zero or negative publishDate leaves the time view as the layout set it.
        if (recruit.publishDate > 0) {
            String date = DateUtils.formatDate(recruit.publishDate, "yyyy.MM.dd");
            timeView.setText(date);
        }
        // webview init
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 设置自适应屏幕
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 设置文本的大小
        webSettings.setTextZoom(90);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        String content = "<html><header><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" />" +
                "<style type=\"text/css\"> img {max-width:100%;height:auto;text-align:center;}</style></header><body>" + recruit.detail + "</body></html>";
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    private void loadBanner(String pic) {
        // A null or empty list becomes one blank entry so the adapter always has an item; one
        // image disables looping, while two or more, e.g. "a.jpg,b.jpg", loop every 3000 ms.
        String[] pics = TextUtils.isEmpty(pic) ? new String[]{""} : pic.split(",");
        List<String> imgList = Arrays.asList(pics);
        BannerImageAdapter adapter = new BannerImageAdapter(imgList);
        if (imgList.size() == 1) {
            bannerView.setLoopEnable(false).setAdapter(adapter);
        } else {
            bannerView.setLoopEnable(true).setAdapter(adapter).startTurning(3000);
        }
    }

    /**
     * Navigates without an activity or request code, so no result comes back to the caller.
     */
    public static final void start(int recruitId) {
        ARouter.getInstance().build("/edu/recruitdetailactivity")
                .withInt("_recruit_id", recruitId)
                .navigation();
    }

    private void likeComment(int position) {
        // The row is remembered before the request so onThumbUpSuccess can update it in place; a
        // logged-out user is sent to login instead.
        if (UserStorage.isLogin()) {
            clickedPosition = position;
            ((RecruitDetailPresenter) presenter).likeComment(getUserToken(), commentAdapter.getData().get(position).id, true);
        } else {
            UserModule.openLogin(false);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_recruit_detail);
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

    private void bindClickListeners() {
        commentAllView.setOnClickListener(this);
    }

    /**
     * The empty view's description text is kept for showComments; row taps open the comment detail
     * with request code 1001, and taps on the like count call likeComment.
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
                // The tapped comment is passed along; the copy returned under "_main_comment"
                // replaces this row in onActivityResult.
                CommentDetailActivity.start(recruitId, commentAdapter.getData().get(position), CommentModel.CommentType.RECRUIT, RecruitDetailActivity.this, 1001);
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
                .setId(recruitId)
                .setType("recruit")
                .build().show();
    }

    @Override
    public IPresenter getPresenter() {
        return createPresenter();
    }

    public void showRecruit(RecruitEntity recruit) {
        bindRecruit(recruit);
        showComments(recruit.commentList);
    }

    public void showComments(List<Comment> comments) {
        // A null list from the server becomes empty, so the no-comments text still shows and the
        // adapter gets a list.
        if (comments == null) {
            comments = new ArrayList<>();
        }
        if (comments.isEmpty()) {
            emptyDescView.setText(R.string.edu_no_comment_data);
        }
        commentAdapter.setNewData(comments);
    }

    public RecruitDetailPresenter createPresenter() {
        return new RecruitDetailPresenter();
    }

    public void onThumbUpSuccess() {
        TipsUtils.showShortToast(getString(R.string.edu_successful_opreation));
        // With a remembered row the like is applied locally, marking it thumbed and raising its
        // count by one; with no row the whole comment list is fetched again.
        if (clickedPosition != -1) {
            Comment comment = commentAdapter.getData().get(clickedPosition);
            comment.thumb = true;
            comment.up += 1;
            commentAdapter.notifyItemChanged(clickedPosition);
        } else {
            ((RecruitDetailPresenter) presenter).loadComments(getUserToken(), recruitId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes here are the reverse of the course screen: 1001 is the comment detail and replaces
        // the remembered row, 1000 is the full comment list and reloads all comments on RESULT_OK.
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK && clickedPosition != -1 && data != null) {
                    Comment comment = (Comment) data.getSerializableExtra("_main_comment");
                    commentAdapter.getData().set(clickedPosition, comment);
                    commentAdapter.notifyItemChanged(clickedPosition);
                }
                break;
            case 1000:
                if (resultCode == RESULT_OK) {
                    ((RecruitDetailPresenter) presenter).loadComments(getUserToken(), recruitId);
                }
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        // Only the see-all comments view is registered with this listener.
        if (v.getId() == R.id.tv_recruit_detail_comment_all) {
            CommentListActivity.start(recruitId, CommentModel.CommentType.RECRUIT, this, 1000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarTransparent(this);
        setContentView(R.layout.edu_activity_recruit_detail);
        initToolbar();
        recruitId = this.getIntent().getIntExtra("_recruit_id", -1);
        bannerView = (BannerView) findViewById(R.id.banner_hot_detail);
        titleView = (TextView) findViewById(R.id.tv_hot_detail_title);
        webView = (WebView) findViewById(R.id.web_recruit_detail);
        timeView = (TextView) findViewById(R.id.tv_recruit_detail_time);
        commentAllView = (TextView) findViewById(R.id.tv_recruit_detail_comment_all);
        commentRecycler = (RecyclerView) findViewById(R.id.rv_recruit_detail_comment);
        // Views and the adapter are set up before the load request because showRecruit and
        // showComments write to them.
        bindClickListeners();
        initCommentList();
        ((RecruitDetailPresenter) presenter).loadRecruitAndComments(getUserToken(), recruitId);
    }
}
