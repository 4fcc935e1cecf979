/*
 * Shows one comment with its paged replies, and lets the user reply to that comment or to one of
 * its replies, or like the comment. onCreate reads the comment, data id and type from the
 * launching intent, fills the header, sets up the reply list and asks CommentDetailPresenter for
 * the first page of replies. The public methods setComments, appendComments, showLoadMoreError,
 * onReplySuccess and onLikeSuccess take request results and update the screen. Tapping a reply
 * changes replyUserId, which the next postReply sends. After a like, going back returns the
 * updated comment under the same "_main_comment" key that start uses.
 */
package com.obvirio.palmteacher.teacher.edu.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.comment.CommentModel;
import com.obvirio.comment.entity.Comment;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.modulecall.UserModule;
import com.obvirio.common.utils.DateUtils;
import com.obvirio.common.utils.ImageLoaderUtils;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.palmteacher.teacher.edu.R;
import com.obvirio.palmteacher.teacher.edu.adapter.ChildCommentAdapter;
import com.obvirio.palmteacher.teacher.edu.comment.presenter.CommentDetailPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

/**
 * <p>
 * 评论明细页
 */
public class CommentDetailActivity extends HttpActivity {
    /**
     * Main comment from the intent; its id keys every request here, and onLikeSuccess changes it
     * in place so it can be returned to the caller.
     */
    private Comment comment;
    private int dataId;
    private CommentModel.CommentType commentType;

    /**
     * User the next reply is aimed at: the main comment's author at first, then whichever reply
     * was last tapped.
     */
    private int replyUserId;
    /**
     * Set only by onLikeSuccess, so a posted reply alone does not make onBackPressed return a
     * result.
     */
    private boolean dataChanged;
    private ImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private TextView timeView;
    private TextView likeCountView;
    private RecyclerView childRecyclerView;
    private ChildCommentAdapter adapter;
    private EditText commentInput;

    /**
     * Starts the page with a request code so the caller's onActivityResult can receive the changed
     * comment; the three extra keys must match those read in onCreate.
     */
    public static final void start(int dataId, Comment comment, CommentModel.CommentType commentType,
                                   Activity activity, int requestCode) {
        ARouter.getInstance().build("/edu/commentdetailactivity")
                .withSerializable("_main_comment", comment)
                .withInt("_data_id", dataId)
                .withSerializable("_comment_type", commentType)
                .navigation(activity, requestCode);
    }

    /**
     * Stores the target user id and sets the input hint to "回复" plus the nickname, or a fallback
     * string when the nickname is empty.
     */
    private void updateReplyHint(Comment comment) {
        replyUserId = comment.userId;
        StringBuilder reply = new StringBuilder("回复")
                .append(TextUtils.isEmpty(comment.nickName) ?
                        getString(R.string.edu_unknown_nickname) :
                        comment.nickName);
        commentInput.setHint(reply);
    }

    private void initChildList() {
        // Starts with no data; setComments fills it once the first page arrives.
        adapter = new ChildCommentAdapter(null);
        childRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        childRecyclerView.setAdapter(adapter);
        // The click parameter named adapter shadows the field, so the outer adapter field is used
        // to fetch the tapped reply.
        childRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                //点击更新回复hint
                updateReplyHint(CommentDetailActivity.this.adapter.getData().get(position));
            }
        });
        // Asks for the next page of replies to this comment; the result goes to appendComments, or
        // to showLoadMoreError on failure.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((CommentDetailPresenter) presenter).loadMoreChildComments(getUserToken(), dataId, comment.id, commentType);
            }
        }, childRecyclerView);
    }

    private void showComment() {
        // Runs first so the hint and replyUserId point at the main comment's author before any
        // reply is tapped.
        updateReplyHint(comment);
        ImageLoaderUtils.loadImageWithDefaults(this, comment.avatar, avatarView, R.drawable.ic_default_avatar);
        contentView.setText(comment.text);
        nameView.setText(comment.nickName);
        likeCountView.setText(String.valueOf(comment.up));
        likeCountView.setSelected(comment.thumb);
        // A date of zero or less leaves the time view as laid out.
        if (comment.date > 0) {
            String dateText = DateUtils.formatCommentTime(comment.date);
            timeView.setText(dateText);
        }
    }

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText(R.string.edu_comment_detail);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Without login it opens the login page and sends nothing. Input is trimmed, so text of only
     * spaces counts as empty and only shows a toast.
     */
    private void postReply() {
        if (UserStorage.isLogin()) {
            String content = commentInput.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                TipsUtils.showShortToast(getString(R.string.edu_pls_enter_comment_content));
                return;
            }
            ((CommentDetailPresenter) presenter).postReply(getUserToken(), dataId, comment.id, replyUserId, content, commentType);
        } else {
            UserModule.openLogin(false);
        }
    }

    /**
     * Sends a like for the main comment only, never for a reply; success is handled by
     * onLikeSuccess.
     */
    private void likeComment() {
        if (UserStorage.isLogin()) {
            ((CommentDetailPresenter) presenter).likeComment(getUserToken(), comment.id, true);
        } else {
            UserModule.openLogin(false);
        }
    }

    @Override
    public IPresenter getPresenter() {
        return createPresenter();
    }

    /**
     * Load more stays on only when the server has not signalled the end and the page holds at
     * least 10 items: 10 items with isEnd false enables it, while 9 items disables it.
     */
    public void setComments(List<Comment> comments, boolean isEnd) {
        adapter.setNewData(comments);
        adapter.setEnableLoadMore(isEnd || comments.size() < 10 ? false : true);
    }

    /**
     * Same rule as setComments: loadMoreEnd stops further page requests, while loadMoreComplete
     * allows the next one.
     */
    public void appendComments(List<Comment> comments, boolean isEnd) {
        adapter.addData(comments);
        if (isEnd || comments.size() < 10) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    public CommentDetailPresenter createPresenter() {
        return new CommentDetailPresenter();
    }

    public void showLoadMoreError() {
        adapter.loadMoreFail();
    }

    @Override
    public void onBackPressed() {
        // A result is returned only after a like, so the caller keeps its row unchanged otherwise.
        if (dataChanged) {
            setResult(RESULT_OK, new Intent().putExtra("_main_comment", comment));
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_activity_comment_detail);
        initToolbar();
        //获取传参
        Intent intent = getIntent();
        comment = (Comment) intent.getSerializableExtra("_main_comment");
        dataId = intent.getIntExtra("_data_id", -1);
        commentType = (CommentModel.CommentType) intent.getSerializableExtra("_comment_type");
        // On missing extras it only shows a toast and returns, leaving the views unbound and no
        // request sent while the page stays open.
        if (comment == null || dataId == -1 || commentType == null) {
            TipsUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }
        //初始化view
        avatarView = (ImageView) findViewById(R.id.iv_comment_detail_avatar);
        nameView = (TextView) findViewById(R.id.tv_comment_detail_name);
        contentView = (TextView) findViewById(R.id.tv_comment_detail_content);
        timeView = (TextView) findViewById(R.id.tv_comment_detail_time);
        likeCountView = (TextView) findViewById(R.id.tv_comment_detail_like_count);
        childRecyclerView = (RecyclerView) findViewById(R.id.rv_comment_detail_child);
        commentInput = (EditText) findViewById(R.id.et_comment_detail);
        TextView postView = (TextView) findViewById(R.id.tv_comment_detail_post);
        // Must come after every view lookup, because it writes into those views and into
        // commentInput's hint.
        showComment();
        initChildList();
        //初始化监听器
        postView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postReply();
            }
        });
        likeCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                likeComment();
            }
        });
        //开始请求数据
        ((CommentDetailPresenter) presenter).loadChildComments(getUserToken(), dataId, comment.id, commentType);
    }

    /**
     * Clears the input and reloads the first page of replies, so the new reply appears through
     * setComments instead of being inserted locally.
     */
    public void onReplySuccess() {
        commentInput.setText("");
        TipsUtils.showShortToast(getString(R.string.edu_successful_opreation));
        ((CommentDetailPresenter) presenter).loadChildComments(getUserToken(), dataId, comment.id, commentType);
    }

    /**
     * Updates the count locally, for example from 4 to 5 likes, and marks the view selected
     * without reloading. dataChanged makes back navigation return the comment.
     */
    public void onLikeSuccess() {
        TipsUtils.showShortToast(getString(R.string.edu_successful_opreation));
        comment.up++;
        likeCountView.setText(String.valueOf(comment.up));
        comment.thumb = true;
        likeCountView.setSelected(comment.thumb);
        dataChanged = true;
    }
}
