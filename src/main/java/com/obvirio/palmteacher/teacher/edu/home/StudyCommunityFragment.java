/*
 * Shows the study circle as a paged, swipe-to-refresh list of posts and lets the user post, like,
 * comment on, share, open shared items from, and delete posts. Requests go through the
 * StudyCommunityPresenter that getPresenter creates, and public methods such as showCommunityList,
 * appendCommunityList, onThumbSuccess and removeItem update the list. currentPosition is shared
 * state: each row action records the tapped position, so a later callback or activity result can
 * update just that row, falling back to reloading the first page otherwise. The views are inflated
 * once and cached.
 */
package com.obvirio.palmteacher.teacher.edu.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpFragment;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.common.widget.ImagePagerDialog;
import com.obvirio.comment.CommentModel;
import com.obvirio.palmteacher.teacher.edu.R;
import com.obvirio.palmteacher.teacher.edu.adapter.FriendCommunityAdapter;
import com.obvirio.palmteacher.teacher.edu.adapter.StudyCommunityAdapter;
import com.obvirio.palmteacher.teacher.edu.comment.CommentListActivity;
import com.obvirio.palmteacher.teacher.edu.entity.StudyCommunityEntity;
import com.obvirio.palmteacher.teacher.edu.home.community.StudyCommunityPresenter;
import com.obvirio.palmteacher.teacher.edu.social.PostCommunityActivity;
import com.obvirio.palmteacher.teacher.edu.social.ShareLauncher;
import com.obvirio.share.ShareDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class StudyCommunityFragment extends HttpFragment {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StudyCommunityAdapter adapter;
    private View rootView;
    private boolean firstCreated;
    private TextView emptyText;
    /**
     * Position of the row last acted on, -1 until a row is tapped. Readers check it against the
     * current list size before using it and reload the first page otherwise.
     */
    private int currentPosition = -1;
    /**
     * String form of the institution id seen at the last refresh in onResume. It starts as null,
     * so the first onResume always loads.
     */
    private String lastUserId;

    /**
     * The post is deleted only after the positive button is pressed; cancel just dismisses the
     * dialog.
     */
    private void confirmDelete(final int detailId) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.edu_delete_tips)
                .setMessage(R.string.edu_you_sure_del_this_community)
                .setPositiveButton(R.string.edu_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteItem(detailId);
                    }
                }).setNegativeButton(R.string.edu_cancel, null).show();
    }

    /**
     * The position is stored before the request so onThumbSuccess can update this row.
     */
    private void thumbItem(int position, boolean beenThumb) {
        currentPosition = position;
        ((StudyCommunityPresenter) presenter).praisePost(getUserId(), adapter.getData().get(position).id, beenThumb);
    }

    private void initToolbar(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_community);
        toolbar.inflateMenu(R.menu.edu_post);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The screen is started with the activity and code 10000, one of the codes that
                // EduHomeActivity forwards back to this fragment's onActivityResult.
                PostCommunityActivity.startPostActivity(getActivity(), 10000, null);
                return false;
            }
        });
    }

    @SuppressLint("InflateParams")
    private void showSharedContent(String content) {
        // The layout is inflated with no parent because the dialog supplies the window, which is
        // why the lint warning is suppressed.
        View view = getLayoutInflater().inflate(R.layout.edu_shared_community_content, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_shared_community_content);
        tvContent.setText(content);
        ImageButton btnClose = (ImageButton) view.findViewById(R.id.btn_shared_community_closed);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void openShare(String type, int id, boolean isSoleTeacher) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        ShareLauncher shareLauncher = new ShareLauncher();
        shareLauncher.share(type, id, isSoleTeacher);
    }

    private void deleteItem(int detailId) {
        ((StudyCommunityPresenter) presenter).deletePost(getUserId(), detailId);
    }

    private void shareItem(int position) {
        StudyCommunityEntity entity = adapter.getData().get(position);
        // The picture URL is empty when the post has no files; otherwise it is the first
        // comma-separated entry, e.g. "a.jpg,b.jpg" gives "a.jpg".
        String picUrl = "";
        if (!TextUtils.isEmpty(entity.file)) {
            picUrl = entity.file.split(",")[0];
        }
        new ShareDialog.Builder(getContext())
                .setId(entity.id)
                .setType("study")
                .setModule(10000)
                .setContent(entity.content)
                .setPic(picUrl)
                .build()
                .show();
    }

    public static StudyCommunityFragment newInstance() {
        return new StudyCommunityFragment();
    }

    /**
     * Pull-to-refresh, the empty-view tap, onResume and the fallbacks for an unusable saved
     * position all reload the first page through this method.
     */
    private void refreshData() {
        ((StudyCommunityPresenter) this.presenter).loadFirstPage(this.getUserId());
    }

    private void initRecycler() {
        // The adapter starts with no data, so the empty view shows until the first page arrives.
        adapter = new StudyCommunityAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, recyclerView, false);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
            }
        });
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        // One touch listener dispatches on the id of the tapped child view. The position is
        // recorded first so later results can update that row.
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                currentPosition = position;
                final int viewId = view.getId();
                if (viewId == R.id.tv_study_community_item_comment_count) {
                    currentPosition = position;
                    CommentListActivity.start(StudyCommunityFragment.this.adapter.getData().get(position).id,
                            CommentModel.CommentType.LEARN_COMMUNITY, getActivity(), 10002);
                } else if (viewId == R.id.tv_study_community_item_like_state) {
                    thumbItem(position, true);
                } else if (viewId == R.id.tv_study_community_item_share_count) {
                    shareItem(position);
                } else if (viewId == R.id.ll_study_community_item_share) {
                    final StudyCommunityEntity entity = StudyCommunityFragment.this.adapter.getData().get(position);
                    // Shared study-circle content is shown inline in a dialog; any other type is
                    // handed to ShareLauncher with the stored id and orgType flag.
                    if ("study".equals(entity.shareType)) {
                        showSharedContent(entity.shareContent);
                    } else {
                        openShare(entity.shareType, entity.shareId, entity.isShareSoleTeacher);
                    }

                } else if (viewId == R.id.tv_study_community_item_del) {
                    // Deletion uses the post id, not the position. removeItem later relies on the
                    // currentPosition set at the top of this handler.
                    StudyCommunityEntity entity = (StudyCommunityEntity) StudyCommunityFragment.this.adapter.getItem(position);
                    if (entity != null) {
                        confirmDelete(entity.id);
                    }
                }
            }
        });

        // Load-more stays disabled until showCommunityList gets a page of 10 or more rows that is
        // not the last, so this fires only after such a page.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((StudyCommunityPresenter) presenter).loadMore(getUserId());
            }
        }, recyclerView);

        adapter.setImageClickListener(new FriendCommunityAdapter.ImageClickListener() {
            @Override
            public void onImageClick(int position, List<String> imageUrls) {
                new ImagePagerDialog(getActivity(), imageUrls, position).show();
            }
        });
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        firstCreated = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.edu_study_community_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public IPresenter getPresenter() {
        return newPresenter();
    }

    /**
     * Replaces all rows with the first page. Load-more stays on only for a page of at least 10
     * rows that is not the last: 10 rows with isLastPage false enables it, while 9 rows or
     * isLastPage true disables it.
     */
    public void showCommunityList(List<StudyCommunityEntity> list, boolean isLastPage) {
        // Tapping the empty text no longer retries after a successful load; showLoadFailed makes
        // it clickable again.
        emptyText.setClickable(false);
        if (list.isEmpty()) {
            emptyText.setText(getString(R.string.edu_no_data));
        }
        adapter.setNewData(list);
        if (!isLastPage && list.size() >= 10) {
            adapter.setEnableLoadMore(true);
        } else {
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * For the saved row, beenThumb true adds one to likes and false adds one to hates.
     */
    public void onThumbSuccess(boolean beenThumb) {
        TipsUtils.showShortToast(getString(R.string.edu_successful_opreation));
        // Updates only the saved row in place. Without a saved position still in range, the whole
        // list is reloaded.
        if (currentPosition != -1 && currentPosition < adapter.getData().size()) {
            StudyCommunityEntity entity = adapter.getData().get(currentPosition);
            entity.beenThumb = beenThumb;
            if (beenThumb) {
                entity.likes++;
            } else {
                entity.hates++;
            }
            adapter.notifyItemChanged(currentPosition);
        } else {
            refreshData();
        }


    }

    /**
     * Appends the next page. The same 10-row rule chooses between loadMoreComplete, which allows
     * another request, and loadMoreEnd, which stops further ones.
     */
    public void appendCommunityList(List<StudyCommunityEntity> list, boolean isLastPage) {
        adapter.addData(list);
        if (!isLastPage && list.size() >= 10) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // The pull-to-refresh spinner is stopped too, because a refresh shows the spinner instead
        // of the dialog.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void showDialog() {
        // The base loading dialog is skipped during pull-to-refresh so only one indicator shows.
        if (!refreshLayout.isRefreshing()) {
            super.showDialog();
        }
    }

    public StudyCommunityPresenter newPresenter() {
        return new StudyCommunityPresenter();
    }

    public void showLoadFailed() {
        emptyText.setClickable(true);
        emptyText.setText(getString(R.string.edu_load_failed_pls_try_again));
    }

    public void onLoadMoreFailed() {
        adapter.loadMoreFail();
    }

    /**
     * After a delete, the row at the saved position is removed; with no usable position, the first
     * page is reloaded.
     */
    public void removeItem() {
        if (currentPosition != -1 && currentPosition < adapter.getItemCount()) {
            adapter.remove(currentPosition);
        } else {
            refreshData();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onViewCreated has found recyclerView, which initRecycler needs.
        if (firstCreated) {
            initRecycler();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 10000 and 10001 reload the first page on RESULT_OK. Code 10002 carries the number
        // of new comments under "_post_new_count" and, when it can, updates only the saved row: 3
        // new comments on a row showing 5 makes it 8. Any other code, a result other than
        // RESULT_OK, or a count of 0 or less changes nothing.
        if (requestCode == 10000 || requestCode == 10001) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
        } else if (requestCode == 10002) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            // The -1 default makes a missing extra fall into the count <= 0 return.
            int count = data.getIntExtra("_post_new_count", -1);
            if (count <= 0) {
                return;
            }
            // 有记录的位置时只更新该条的评论数，否则重新加载
            if (currentPosition != -1 && currentPosition < adapter.getData().size()) {
                StudyCommunityEntity entity = adapter.getData().get(currentPosition);
                entity.commentCount += count;
                adapter.notifyItemChanged(currentPosition);
                return;
            }

        } else {
            return;
        }
        // This reload is reached for 10000 and 10001, and for 10002 when no saved row is usable.
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        //当切换了用户或者身份时，重新刷新数据
        String currentId = String.valueOf(UserStorage.getSelectedInstId());
        if (!TextUtils.equals(lastUserId, currentId)) {
            refreshData();
            lastUserId = currentId;
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the first view creation wires the toolbar and refresh listener; later ones reuse
        // the cached view, which is already wired.
        if (firstCreated) {
            initToolbar(view);
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_study_community);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_study_community);
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshData();
                }
            });
        }
    }
}
