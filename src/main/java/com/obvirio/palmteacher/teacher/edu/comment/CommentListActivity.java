/*
 * Shows the paged comments of one content item, and lets the user post a new comment, like a row,
 * or open a row's detail page. onCreate reads the content id and type, sets up the list and asks
 * CommentListPresenter for the first page. The public methods setComments, appendComments,
 * showLoadFailed, showLoadMoreError, onCommentPosted and onLikeSuccess take results and update the
 * list. selectedPosition and likePosition carry a row index from the user's tap to the later
 * result. If resultChanged is set when the user goes back, the number of comments posted here is
 * returned under "_post_new_count".
 */
package com.obvirio.palmteacher.teacher.edu.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.comment.CommentModel;
import com.obvirio.comment.entity.Comment;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.modulecall.UserModule;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.palmteacher.teacher.edu.R;
import com.obvirio.palmteacher.teacher.edu.adapter.CommentAdapter;
import com.obvirio.palmteacher.teacher.edu.comment.presenter.CommentListPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

/**
 * <p>
 * 评论列表
 */
public class CommentListActivity extends HttpActivity {
    /**
     * Content whose comments are listed; -1 means the intent lacked it.
     */
    private int contentId;
    private CommentModel.CommentType commentType;

    /**
     * Counts successful posts in this session. It is returned on back even when only a like or a
     * detail change set resultChanged, in which case it can be 0.
     */
    private int newCommentCount;
    private TextView emptyDescView;
    private RecyclerView recyclerView;
    private EditText commentInput;
    private TextView postView;
    private CommentAdapter adapter;
    /**
     * Set by a posted comment, by a like, or by a changed detail result in the first 10 rows.
     */
    private boolean resultChanged;
    /**
     * -1 means no row has been chosen. A tap sets it, and onActivityResult reads it.
     */
    private int selectedPosition = -1;
    /**
     * -1 means no row has been liked. A like sets it, and onLikeSuccess reads it.
     */
    private int likePosition = -1;

    /**
     * The dataId argument is sent under the "_content_id" key, which onCreate reads back.
     */
    public static final void start(int dataId, CommentModel.CommentType commentType,
                                   Activity activity, int requestCode) {
        ARouter.getInstance().build("/edu/commentlistactivity")
                .withInt("_content_id", dataId)
                .withSerializable("_comment_type", commentType)
                .navigation(activity, requestCode);
    }

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView tvToolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText(R.string.edu_comment);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Stores the row before sending so onLikeSuccess knows which row to update. The value is kept
     * after the response until the next like overwrites it.
     */
    private void likeItem(int position) {
        if (UserStorage.isLogin()) {
            likePosition = position;
            ((CommentListPresenter) presenter).likeComment(getUserToken(), adapter.getData().get(position).id, true);
        } else {
            UserModule.openLogin(false);
        }
    }

    /**
     * Requires login; the trimmed text must not be empty. A successful post is handled by
     * onCommentPosted.
     */
    private void postComment() {
        if (UserStorage.isLogin()) {
            String content = commentInput.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                TipsUtils.showShortToast(getString(R.string.edu_pls_enter_comment_content));
                return;
            }
            ((CommentListPresenter) presenter).postComment(getUserToken(), contentId, content, commentType);
        } else {
            UserModule.openLogin(false);
        }
    }

    private void initRecyclerView() {
        adapter = new CommentAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The view is inflated against recyclerView without being attached, so its layout params
        // resolve while the adapter owns it. Its description text also acts as the retry button.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        emptyDescView = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        emptyDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CommentListPresenter) presenter).loadComments(getUserToken(), commentType, contentId);
            }
        });
        adapter.setEmptyView(emptyView);
        // Divider thickness is 0.4 dp converted to pixels.
        recyclerView.addItemDecoration(new DividerItemDecoration(UIUtils.dp2px(0.4f)));
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((CommentListPresenter) presenter).loadMoreComments(getUserToken(), commentType, contentId);
            }
        }, recyclerView);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                CommentListActivity.this.selectedPosition = position;
                // Opens the detail page with request code 1000, which onActivityResult checks. The
                // position is stored first so the returned comment can replace this row.
                CommentDetailActivity.start(contentId, CommentListActivity.this.adapter.getData().get(position),
                        commentType, CommentListActivity.this, 1000);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //点赞
                if (view.getId() == R.id.tv_comment_item_like_count) {
                    likeItem(position);
                }
            }
        });
    }

    @Override
    public IPresenter getPresenter() {
        return createPresenter();
    }

    public void setComments(List<Comment> comments, boolean isEnd) {
        // Turns retry off once data arrives, and shows the no-data text only for an empty first
        // page.
        emptyDescView.setClickable(false);
        if (comments.isEmpty()) {
            emptyDescView.setText(R.string.edu_no_data);
        }
        adapter.setNewData(comments);
        // Load more is enabled only when the end is not reached and at least 10 items came back.
        adapter.setEnableLoadMore(isEnd || comments.size() < 10 ? false : true);
    }

    public void appendComments(List<Comment> comments, boolean isEnd) {
        adapter.addData(comments);
        if (isEnd || comments.size() < 10) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    public CommentListPresenter createPresenter() {
        return new CommentListPresenter();
    }

    public void showLoadFailed() {
        // Makes the empty-view text clickable so a tap retries the first load.
        emptyDescView.setClickable(true);
        emptyDescView.setText(R.string.edu_load_failed_pls_try_again);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the detail request, a RESULT_OK reply, a recorded row and a non-null
        // intent.
        if (requestCode == 1000 && resultCode == RESULT_OK && selectedPosition != -1 && data != null) {
            Comment comment = (Comment) data.getSerializableExtra("_main_comment");
            adapter.getData().set(selectedPosition, comment);
            adapter.notifyItemChanged(selectedPosition);
            // Only the first 10 rows flag a change for the caller: row 3 sets resultChanged, while
            // row 12 is updated here but not reported.
            if (selectedPosition < 10) {
                resultChanged = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (resultChanged) {
            setResult(RESULT_OK, new Intent().putExtra("_post_new_count", newCommentCount));
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_activity_comment_list);
        initToolbar();
        contentId = getIntent().getIntExtra("_content_id", -1);
        commentType = (CommentModel.CommentType) getIntent().getSerializableExtra("_comment_type");
        // On missing extras it shows a toast and returns before any view is bound or request made.
        if (contentId == -1 || commentType == null) {
            TipsUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }
        //初始化view
        recyclerView = (RecyclerView) findViewById(R.id.rv_comment_list);
        commentInput = (EditText) findViewById(R.id.et_comment_list);
        postView = (TextView) findViewById(R.id.tv_comment_list_post);
        initRecyclerView();
        //初始化监听器
        postView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postComment();
            }
        });
        //开始请求数据
        ((CommentListPresenter) presenter).loadComments(getUserToken(), commentType, contentId);
    }

    public void showLoadMoreError() {
        adapter.loadMoreFail();
    }

    /**
     * Clears the input and reloads from the first page so the new comment appears; two posts give
     * newCommentCount 2.
     */
    public void onCommentPosted() {
        commentInput.setText("");
        TipsUtils.showShortToast(getString(R.string.edu_successful_opreation));
        ((CommentListPresenter) presenter).loadComments(getUserToken(), commentType, contentId);
        resultChanged = true;
        newCommentCount++;
    }

    public void onLikeSuccess() {
        TipsUtils.showShortToast(getString(R.string.edu_successful_opreation));
        // With a known row, the like is applied locally, with thumb set and up incremented, and
        // only that row is redrawn.
        if (likePosition != -1) {
            Comment comment = adapter.getData().get(likePosition);
            comment.thumb = true;
            comment.up++;
            adapter.notifyItemChanged(likePosition);
        } else {
            ((CommentListPresenter) presenter).loadComments(getUserToken(), commentType, contentId);
        }
        // When likePosition is -1, -1 < 10 holds, so the reload path also marks the result
        // changed.
        if (likePosition < 10) {
            resultChanged = true;
        }
    }
}
