/*
 * Shows the detail page of an activity or a contest, together with its comments, and lets the user
 * act on its status. The page is opened through the ARouter route in launch. onCreate reads the id
 * and type extras, binds the views and asks ActivityDetailPresenter to load the detail and its
 * comments. The presenter calls back showDetail, which runs bindDetail and then showComments. The
 * status value in detail decides which buttons appear. The apply and cancel callbacks change that
 * status, and onBackPressed returns it as "_status" when it differs from the status first bound.
 * The comment screens are opened for request codes 1000 and 1001, and their results either replace
 * one comment row or reload the whole list.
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
import com.obvirio.common.utils.DateUtils;
import com.obvirio.common.utils.MathUtils;
import com.obvirio.common.utils.StatusBarUtil;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.widget.banner.BannerView;
import com.obvirio.palmteacher.teacher.edu.R;
import com.obvirio.palmteacher.teacher.edu.adapter.BannerImageAdapter;
import com.obvirio.palmteacher.teacher.edu.adapter.CommentAdapter;
import com.obvirio.palmteacher.teacher.edu.comment.CommentDetailActivity;
import com.obvirio.palmteacher.teacher.edu.comment.CommentListActivity;
import com.obvirio.palmteacher.teacher.edu.edu.presenter.ActivityDetailPresenter;
import com.obvirio.palmteacher.teacher.edu.entity.ActAndContestEntity;
import com.obvirio.palmteacher.teacher.edu.entity.ActContestDetailEntity;
import com.obvirio.palmteacher.teacher.edu.span.RoundBackgroundSpan;
import com.obvirio.share.ShareDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ActOrContestDetailActivity extends HttpActivity implements View.OnClickListener {

    /**
     * Read from the "_act_id" extra; -1 means the extra was missing.
     */
    private int actId;
    /**
     * ACTIVITY when the type extra is 1, CONTEST for any other value; it also picks the share and
     * submit type strings.
     */
    private CommentModel.CommentType commentType;
    private BannerView bannerView;
    private TextView titleView;
    private WebView webView;
    private TextView commentAllView;
    private Button actionButton;
    private Button leftButton;
    private RecyclerView commentList;
    private CommentAdapter commentAdapter;
    private TextView dateView;
    private TextView addressView;
    private TextView priceView;
    private TextView leftNumView;
    private TextView enrolledNumView;
    private TextView publishTimeView;
    /**
     * Null until showDetail runs; the click handlers return early while it is null.
     */
    private ActAndContestEntity detail;
    private TextView emptyDescView;
    /**
     * Row of the comment opened in CommentDetailActivity, or -1 if none; onActivityResult replaces
     * this row.
     */
    private int clickedIndex = -1;
    /**
     * Localised activity or contest label shown as a badge after the title.
     */
    private String typeName;

    /**
     * The route and the "_act_id" and "_act_type" extras must match what onCreate reads;
     * requestCode lets the caller receive the "_status" result.
     */
    public static final void launch(int actId, int type, Activity act, int requestCode) {
        ARouter.getInstance()
                .build("/edu/actdetailactivity")
                .withInt("_act_id", actId)
                .withInt("_act_type", type)
                .navigation(act, requestCode);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void bindDetail(ActAndContestEntity detail) {
        // Recording the status loaded from the server lets onBackPressed tell whether the user
        // changed it on this screen.
        initialStatus = detail.status;

        this.detail = detail;
        loadBanner(detail.cover);

        // Builds the title, then two spaces, then typeName. Both spans cover only typeName.
        // Example: for the title "Art", start is 5 and end is 5 plus the label's length, so the
        // label alone becomes a smaller rounded badge.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(detail.title);
        spannableStringBuilder.append("  ");
        int bgColor = getResources().getColor(R.color.colorSecond);
        RoundBackgroundSpan bgSpan = new RoundBackgroundSpan(bgColor, 15, getResources().getColor(R.color.white));
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.65f);
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append(typeName);
        int end = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(bgSpan,start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(sizeSpan,start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(spannableStringBuilder);
        addressView.setText(detail.address);

        // Start and end dates use a year-month-day pattern and are inserted into the date-range
        // string resource.
        String start_str = DateUtils.formatDate(detail.startDate, "yyyy年MM月dd日");
        String end_str = DateUtils.formatDate(detail.endDate, "yyyy年MM月dd日");
        String date_str = String.format(Locale.getDefault(),getString(R.string.edu_course_date_during_format),start_str,end_str);
        if (!TextUtils.isEmpty(date_str)) {
            dateView.setText(date_str);
        }


        // The publish date is shown only when it is positive; otherwise the view keeps whatever
        // text the layout gives it.
        if (detail.publishDate>0) {
            String publishTimeStr = DateUtils.formatDate(detail.publishDate, "yyyy.MM.dd");
            publishTimeView.setText(publishTimeStr);
        }

        String priceStr;
        // Precedence is negotiable, then a positive fee, then free. Example: a non-negotiable item
        // with enrolMoney 0 shows the free label.
        if (detail.negotiable) {
            priceStr = getString(R.string.edu_negotiation);
        } else if (detail.enrolMoney>0) {
            priceStr = String.format(Locale.getDefault(),getString(R.string.edu_price_format_str), MathUtils.formatTwoDecimals(detail.enrolMoney));
        } else {
            priceStr = getString(R.string.edu_free);
        }
        priceView.setText(priceStr);
        leftNumView.setText(String.valueOf(detail.leftNum));
        enrolledNumView.setText(String.valueOf(detail.enrolledNum));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        // The cache mode is set only on API level 19 and above.
        if(Build.VERSION.SDK_INT >= 19) {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // The style and the viewport meta tag wrap the description so that its images shrink to
        // the screen width; the page is loaded with a null base URL.
        String styleStr = "<style type=\"text/css\"> img {max-width:100%;height:auto;text-align:center;}</style>";
        String headerStr = "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" />";
        String htmlStr = "<html><header>"+headerStr+styleStr+"</header><body>"+detail.description+"</body></html>";
        webView.loadDataWithBaseURL(null,htmlStr,"text/html", "UTF-8",null);
        updateActionButtons(detail.status);
    }

    private void setTypeName(int type) {
        String typeStr = type==1 ? getString(R.string.edu_act):getString(R.string.edu_contest);
        typeName=typeStr;
    }

    /**
     * Status mapping: 0 and 3 get the apply-for-check action and the offline button. 1, 2, 5 and 6
     * get only the offline button. 4 gets the offline button only when nobody has enrolled. Any
     * other value, such as 9, gets neither button.
     */
    private void updateActionButtons(int status) {
        String actionStr = "";
        String leftStr = "";
        switch (status) {
            case 0:
            case 3:
                actionStr = getString(R.string.edu_apply_for_check);
                leftStr = getString(R.string.edu_offline);
                break;
            case 1:
            case 2:
            case 5:
            case 6:
                leftStr = getString(R.string.edu_offline);
                break;
            case 4:
                // The enrolment check reads the bound detail, so with no detail, status 4 shows no
                // left button.
                if (detail!=null && detail.enrolledNum<=0) {
                    leftStr = getString(R.string.edu_offline);
                }
                break;
        }
        if (TextUtils.isEmpty(actionStr)) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setText(actionStr);
        }
        // Unlike the action button, the left button is explicitly shown again whenever it has
        // text, so it follows later status changes both ways.
        if (TextUtils.isEmpty(leftStr)) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftStr);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_act_detail);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        toolbar.inflateMenu(R.menu.edu_share_black);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Only the share item does anything; returning false leaves the event unconsumed.
                int id = menuItem.getItemId();
                if (id == R.id.share_black) {
                    share();
                }
                return false;
            }
        });
    }

    private void bindClickListeners() {
        commentAllView.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
    }

    private void initCommentList() {
        // The adapter starts with no data; showComments later fills it and sets the empty view's
        // text.
        commentAdapter = new CommentAdapter(null);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, commentList, false);
        emptyDescView = emptyView.findViewById(R.id.tv_empty_view_desc);
        commentAdapter.setEmptyView(emptyView);
        commentList.setHasFixedSize(true);
        commentList.setAdapter(commentAdapter);
        commentList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                switch (view.getId()) {
                    default:
                        clickedIndex = i;
                        CommentDetailActivity.start(actId,commentAdapter.getData().get(i),
                                commentType, ActOrContestDetailActivity.this, 1000);
                        break;
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Child clicks on the like count are recognised but take no action.
                if (view.getId() == R.id.tv_comment_item_like_count) {
                    // like count clicks are not handled here
                }
            }
        });
    }

    private void share() {
        // Contests are shared as "match" and everything else as "activity", the same strings that
        // onActionClick submits.
        String type = commentType==CommentModel.CommentType.CONTEST ? "match":"activity";
        ShareDialog dialog = new ShareDialog.Builder(this)
                .setId(actId).setType(type)
                .build();
        dialog.show();

    }

    private void onLeftActionClick() {
        if (detail==null) {return;}
        if (detail.status == 9) {
            //已取消报名按钮没有，所以不用判断
            return;
        } else if (detail.status==4) {
            // With status 4 and at least one enrolment, the left button is hidden, and this guard
            // mirrors that.
            if (detail.enrolledNum>0) {
                return;
            }
        }
        // Contests send status 2 and activities send status 3 to setActivityStatus.
        int status;
        if (commentType == CommentModel.CommentType.CONTEST) {
            status = 2;
        } else {
            status = 3;
        }
        ((ActivityDetailPresenter)presenter).setActivityStatus(getUserToken(),actId,status);
    }

    private void onActionClick() {
        if (detail==null) {return;}
        // Only statuses 0 and 3, the ones that show the action button, submit anything.
        if (detail.status==0 || detail.status==3) {
            String userId = getUserToken();
            String t = commentType==CommentModel.CommentType.CONTEST? "match":"activity";
            ((ActivityDetailPresenter)presenter).submitComment(userId,actId,t);
        }
    }

    @Override
    public IPresenter getPresenter() {
        return newPresenter();
    }

    public void showDetail(ActContestDetailEntity detailEntity) {
        // bindDetail must run before the comments are shown, because it sets detail and the
        // status-driven buttons.
        bindDetail(detailEntity.dataEntity);

        showComments(detailEntity.comments);
    }

    public void showComments(List<Comment> comments) {
        // Only the empty case changes the empty view's text; a null list would throw here.
        if (comments.isEmpty()) {
            emptyDescView.setText(R.string.edu_no_comment_data);
        }
        commentAdapter.setNewData(comments);


    }

    public void onApplySuccess(String str) {
        TipsUtils.showShortToast(getString(R.string.edu_successful_opreation));
        // A successful apply moves the status to 1, which leaves only the offline button.
        detail.status = 1;
        updateActionButtons(detail.status);
    }

    public void onCancelSuccess(int i) {
        TipsUtils.showShortToast(getString(R.string.edu_successful_opreation));
        // Status 9 hides both buttons, and onLeftActionClick ignores it.
        detail.status = 9;
        updateActionButtons(detail.status);
    }

    public ActivityDetailPresenter newPresenter() {return new ActivityDetailPresenter();}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1000 replaces the clicked row with the "_main_comment" comment returned by the
        // detail screen. Code 1001 reloads every comment after a change on the list screen.
        if (requestCode == 1000) {
            //comment detail
            if (resultCode==RESULT_OK && clickedIndex!=-1) {
                if (data==null) {return;}
                Comment comment = (Comment) data.getSerializableExtra("_main_comment");
                commentAdapter.getData().set(clickedIndex, comment);
                commentAdapter.notifyItemChanged(clickedIndex);
            }
        } else if (requestCode==1001){
            //comment list
            if (resultCode==RESULT_OK) {
                String userId = getUserToken();
                ((ActivityDetailPresenter)presenter).loadComments(userId,actId,commentType);
            }
        }
    }

    /**
     * Stays -1 until bindDetail runs.
     */
    private int initialStatus = -1;
    @Override
    public void onBackPressed() {
        // A result is set only when the status differs from the one first bound, so the caller
        // refreshes only on a real change.
        if (detail!=null && initialStatus!=detail.status) {
            Intent data = new Intent().putExtra("_status",detail.status);
            setResult(RESULT_OK,data);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (detail==null) {return;}
        int id = view.getId();
        if (id == R.id.btn_act_contest_detail_left) {
            onLeftActionClick();
        } else if (id == R.id.btn_act_contest_detail) {
            onActionClick();
        } else if (id == R.id.tv_act_detail_comment_all) {
            CommentListActivity.start(actId, commentType, ActOrContestDetailActivity.this, 1001);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarTransparent(this);
        setContentView(R.layout.edu_activity_act_or_contest_detail);
        // The -1 default marks a missing id; the check below then returns before any view is bound
        // or any load starts.
        actId = getIntent().getIntExtra("_act_id",-1);
        int actType = getIntent().getIntExtra("_act_type", 1);

        // The toolbar is set up before the id check, so back navigation still works on the error
        // path.
        initToolbar();

        if (actId==-1) {
            TipsUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }

        commentType = actType== 1 ? CommentModel.CommentType.ACTIVITY: CommentModel.CommentType.CONTEST;

        bannerView = findViewById(R.id.banner_act_detail);
        titleView = findViewById(R.id.tv_act_detail_tilte);
        webView = findViewById(R.id.web_act_detail);
        commentAllView = findViewById(R.id.tv_act_detail_comment_all);
        actionButton = findViewById(R.id.btn_act_contest_detail);
        leftButton = findViewById(R.id.btn_act_contest_detail_left);
        commentList = findViewById(R.id.rv_act_detail_comment);
        dateView = findViewById(R.id.tv_act_detail_date);
        addressView = findViewById(R.id.tv_act_detail_address);
        priceView = findViewById(R.id.tv_act_detail_price);
        leftNumView = findViewById(R.id.tv_act_detail_left_num);
        enrolledNumView = findViewById(R.id.tv_act_detail_enrolled_num);
        publishTimeView = findViewById(R.id.tv_act_detail_time);

        bindClickListeners();

        setTypeName(actType);

        // The comment list must be set up before the load, because showComments uses the adapter
        // and emptyDescView.
        initCommentList();

        ((ActivityDetailPresenter)presenter).loadActivityAndComments(getUserToken(),actId,commentType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is still null if onCreate returned early because the id was missing.
        if (webView!=null) {
            webView.destroy();
        }
    }

    private void loadBanner(String coverStr) {
        // Covers are comma-separated, and an empty value becomes one empty entry. Example:
        // "a.jpg,b.jpg" gives two images that loop every 3000 ms, while a single cover does not
        // loop.
        String []covers = TextUtils.isEmpty(coverStr)? new String[]{""}:coverStr.split(",");
        List<String> imgUrls = Arrays.asList(covers);
        BannerImageAdapter bannerAdapter = new BannerImageAdapter(imgUrls);
        if (imgUrls.size()==1) {
            bannerView.setLoopEnable(false).setAdapter(bannerAdapter);
        } else {
            bannerView.setLoopEnable(true).setAdapter(bannerAdapter).startTurning(3000);
        }
    }
}
