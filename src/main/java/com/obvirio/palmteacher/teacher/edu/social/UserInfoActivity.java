/*
 * Shows a user's profile for the id in the "_user_id" extra: avatar, name, bio, follow and message
 * buttons, and a paged list of that user's community posts. initCommunityList sets up the list and
 * then asks the presenter for the user. showUser stores the user, remembers the follow state and
 * requests the first page of posts, which comes back through showCommunityList and later
 * appendCommunityList. A load error makes the empty view's text clickable to retry. When leaving,
 * RESULT_OK is set only if the follow state differs from the one at load time.
 */
package com.obvirio.palmteacher.teacher.edu.social;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.entity.UserEntity;
import com.obvirio.common.modulecall.UserModule;
import com.obvirio.common.utils.ImageLoaderUtils;
import com.obvirio.common.utils.StatusBarUtil;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.common.widget.ImagePagerDialog;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.palmteacher.teacher.edu.R;
import com.obvirio.palmteacher.teacher.edu.adapter.FriendCommunityAdapter;
import com.obvirio.palmteacher.teacher.edu.entity.StudyCommunityEntity;
import com.obvirio.palmteacher.teacher.edu.social.presenter.UserInfoPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class UserInfoActivity extends HttpActivity implements View.OnClickListener {

    private NestedScrollView scrollView;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView avatar;
    private RecyclerView communityList;

    private TextView nameText;
    private TextView twitterText;
    private Button followButton;
    private Button messageButton;

    private FriendCommunityAdapter communityAdapter;

    /**
     * Read from the "_user_id" extra; -1 means the extra was missing.
     */
    private int userId;
    /**
     * Follow state at load time, compared in onBackPressed to decide the result.
     */
    private boolean followedBefore;
    private UserEntity user;

    /**
     * Toolbar's screen position, read lazily by the scroll listener.
     */
    private int[] toolbarLocation;
    /**
     * Default of 44dp, replaced in initToolbar by the theme's actionBarSize when the theme defines
     * it.
     */
    private int toolbarHeight = UIUtils.dp2px(44.0F);

    private Toolbar toolbar;

    private TextView emptyText;

    public static final void startUserInfo(int userId, Activity activity, int requestCode) {
        ARouter.getInstance()
                .build("/edu/friendinfoactivity")
                .withInt("_user_id", userId)
                .navigation(activity, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarTransparent(this);
        setContentView(R.layout.edu_activity_friend_info);
        initToolbar();

        userId = getIntent().getIntExtra("_user_id", -1);
        // Without an id, nothing is looked up, wired or loaded; the toast is the only feedback.
        if (userId == -1) {
            TipsUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }

        avatar = (ImageView) findViewById(R.id.iv_personal_avatar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.coll_tool_bar_friend_info);
        scrollView = (NestedScrollView) findViewById(R.id.nested_scroll_friend_info);
        communityList = (RecyclerView) findViewById(R.id.rv_friend_info);
        nameText = (TextView) findViewById(R.id.tv_friend_info_name);
        twitterText = (TextView) findViewById(R.id.tv_user_info_twitter);
        followButton = (Button) findViewById(R.id.btn_user_info_follow_state);
        messageButton = (Button) findViewById(R.id.btn_user_info_send_msg);
        // No follow or message buttons on the own profile
        if (userId == UserStorage.getUserId()) {
            followButton.setVisibility(View.GONE);
            messageButton.setVisibility(View.GONE);
        }

        initScrollListener();

        initCommunityList();
    }

    /**
     * Empty action types are ignored; any other type goes to ShareLauncher with the share id and
     * flag.
     */
    private void praiseComment(String actionType, int shareId, boolean isShareSoleTeacher) {
        if (TextUtils.isEmpty(actionType)) return;
        new ShareLauncher().share(actionType, shareId, isShareSoleTeacher);
    }

    private void showUserInfo(UserEntity user) {
        ImageLoaderUtils.loadImage(this, user.avatar, avatar, R.drawable.ic_default_avatar);

        // Name fallback: nickname first, then real name, then a fixed placeholder.
        String userName = "尚未设置昵称";
        if (!TextUtils.isEmpty(user.nickName)) userName = user.nickName;
        else if (!TextUtils.isEmpty(user.realName)) userName = user.realName;
        nameText.setText(userName);
        collapsingToolbar.setTitle(userName);

        // When the bio is empty, the text view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(user.twitter)) {
            twitterText.setText(user.twitter);
        }

        updateFollowButton(user.isFollowed);
    }

    private void showShareContent(String title) {
        View dialogView = getLayoutInflater().inflate(R.layout.edu_shared_community_content, null);
        TextView content = (TextView) dialogView.findViewById(R.id.tv_shared_community_content);
        content.setText(title);

        ImageButton closeButton = (ImageButton) dialogView.findViewById(R.id.btn_shared_community_closed);
        // Plain dialog around the inflated view; its close button dismisses it.
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void updateFollowButton(boolean followed) {
        followButton.setSelected(followed);
        // Selected state and label both follow the flag, so the button's look and text stay in
        // step.
        followButton.setText(followed ? R.string.edu_been_followd : R.string.edu_follow_it);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_friend_info);
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            toolbarHeight = TypedValue.complexToDimensionPixelOffset(tv.data, getResources().getDisplayMetrics());
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initScrollListener() {
        followButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        // Show the collapsed title once the name has scrolled under the toolbar
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The position is re-read until it gives a nonzero y, then reused on later scroll
                // events.
                if (toolbarLocation == null || toolbarLocation[1] == 0) {
                    toolbarLocation = new int[2];
                    toolbar.getLocationOnScreen(toolbarLocation);
                }
                int[] xy = new int[2];
                nameText.getLocationInWindow(xy);

                // The title is shown once the name's top rises above the middle of the toolbar.
                // Example: toolbar at y 72 with height 132 gives a threshold of 138. A name at y
                // 130 turns the title on; at y 200 it stays off.
                if (xy[1] < (toolbarLocation[1] + toolbarHeight / 2)) {
                    collapsingToolbar.setTitleEnabled(true);
                } else {
                    collapsingToolbar.setTitleEnabled(false);
                }
            }
        });
    }

    /**
     * Builds the post list with its empty view, load-more, image and share-click handlers, then
     * starts loading the user; the first page of posts is requested later, in showUser.
     */
    private void initCommunityList() {
        // Starts with no data until showCommunityList fills it.
        communityAdapter = new FriendCommunityAdapter(null);
        communityList.setLayoutManager(new LinearLayoutManager(this));
        communityList.addItemDecoration(new DividerItemDecoration(UIUtils.dp2px(2.0F)));
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, communityList, false);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        // The retry tap only works after showLoadError has made the text clickable.
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UserInfoPresenter) presenter).refreshCommunity(getUserToken(), userId);
            }
        });
        communityAdapter.setEmptyView(emptyView);
        communityList.setAdapter(communityAdapter);
        // Nested scrolling is off, so the list scrolls together with the NestedScrollView.
        communityList.setNestedScrollingEnabled(false);
        communityAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((UserInfoPresenter) presenter).loadMoreCommunity(getUserToken(), userId);
            }
        }, communityList);
        communityAdapter.setImageClickListener(new FriendCommunityAdapter.ImageClickListener() {
            @Override
            public void onImageClick(int currentPosition, List<String> pics) {
                new ImagePagerDialog(UserInfoActivity.this, pics, currentPosition).show();
            }
        });
        communityList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // Only taps on the share area are handled. "study" shares open their text in a
                // dialog; every other type goes to praiseComment.
                if (view.getId() == R.id.ll_user_info_community_item_share) {
                    StudyCommunityEntity item = communityAdapter.getData().get(i);
                    if (item.shareType.equals("study")) {
                        showShareContent(item.shareContent);
                    } else {
                        praiseComment(item.shareType, item.shareId, item.isShareSoleTeacher);
                    }
                }
            }
        });
        ((UserInfoPresenter) presenter).loadUserInfo(getUserToken(), userId);
    }

    /**
     * Requests the opposite of the current state; onClick has already made sure user is not null.
     */
    private void toggleFollow() {
        ((UserInfoPresenter) presenter).setFollow(getUserToken(), userId, !user.isFollowed);
    }

    @Override
    public IPresenter getPresenter() {
        return createPresenter();
    }

    public void showUser(UserEntity user) {
        this.user = user;
        // Saved once per load, so onBackPressed can tell whether any toggles changed the net
        // state.
        this.followedBefore = user.isFollowed;
        ((UserInfoPresenter) presenter).refreshCommunity(getUserToken(), userId);
        showUserInfo(user);
    }

    public void showCommunityList(List<StudyCommunityEntity> data, boolean isLast) {
        // Once data arrives, the empty text no longer retries; it switches to the no-data message
        // only when the list is empty.
        emptyText.setClickable(false);
        if (data.isEmpty()) {
            emptyText.setText(R.string.edu_no_data);
        }

        communityAdapter.setNewData(data);

        // Load-more is enabled only if the server reports more pages and this page has at least 10
        // items. Example: 7 items with isLast false still disables it.
        if (!isLast && data.size() >= 10) {
            communityAdapter.setEnableLoadMore(true);
        } else {
            communityAdapter.setEnableLoadMore(false);
        }
    }

    public void appendCommunityList(List<StudyCommunityEntity> data, boolean isLast) {
        communityAdapter.addData(data);
        // The same 10-item rule decides whether loading can continue or is marked as ended.
        if (!isLast && data.size() >= 10) {
            communityAdapter.loadMoreComplete();
        } else {
            communityAdapter.loadMoreEnd();
        }
    }

    public void onFollowResult(boolean followed) {
        TipsUtils.showShortToast(getString(R.string.edu_successful_opreation));
        updateFollowButton(followed);
        // Keeps user in step so the next toggle flips correctly and onBackPressed sees the new
        // state.
        user.isFollowed = followed;
    }

    public UserInfoPresenter createPresenter() {
        return new UserInfoPresenter();
    }

    public void showLoadError() {
        emptyText.setClickable(true);
        emptyText.setText(R.string.edu_load_failed_pls_try_again);
    }

    public void onLoadMoreFailed() {
        communityAdapter.loadMoreFail();
    }

    @Override
    public void onBackPressed() {
        // Following and then unfollowing again leaves the state equal to the start, so no result
        // is set.
        if (user != null && followedBefore != user.isFollowed) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Button taps are ignored until the user has been loaded.
        if (user == null) return;
        int id = v.getId();
        if (id == R.id.btn_user_info_follow_state) {
            toggleFollow();
        } else if (id == R.id.btn_user_info_send_msg) {
            UserModule.openChat(user);
        }
    }
}
