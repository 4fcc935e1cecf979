/*
 * Screen for searching users: each search from the search bar goes to the presenter, which calls
 * showUsers back with the results to replace the list. Tapping a row remembers its position and
 * opens that user's profile with request code 1000. When the profile screen returns RESULT_OK,
 * that user's id is collected. On leaving, the screen reports RESULT_OK to its caller only if at
 * least one id was collected, and both the toolbar's navigation button and the system back key go
 * through onBackPressed, so either route carries that result.
 */
package com.obvirio.palmteacher.teacher.edu.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.entity.UserEntity;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.common.widget.search.SearchBar;
import com.obvirio.palmteacher.teacher.edu.R;
import com.obvirio.palmteacher.teacher.edu.adapter.UserSearchAdapter;
import com.obvirio.palmteacher.teacher.edu.social.presenter.UserSearchPresenter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class UserSearchActivity extends HttpActivity {
    private SearchBar searchBar;
    private RecyclerView recyclerView;

    private UserSearchAdapter adapter;
    private TextView emptyDescView;

    /**
     * -1 means no row has been opened yet, and onActivityResult ignores results until a row is
     * tapped.
     */
    private int clickedPosition = -1;
    /**
     * Created lazily on the first accepted result; as a set it keeps each user id once, even if
     * the same profile returns RESULT_OK several times.
     */
    private ArraySet<Integer> selectedUserIds;

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar_friend_search);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initList() {
        // Starts with no data, so the empty view with its hint text shows until the first search
        // results arrive.
        adapter = new UserSearchAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(UIUtils.dp2px(.4f)));

        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        emptyDescView = emptyView.findViewById(R.id.tv_empty_view_desc);
        emptyDescView.setText("搜索名师、用户、机构");
        adapter.setEmptyView(emptyView);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 进入好友资料
                clickedPosition = position;
                // The callback's adapter parameter shadows the field, hence the explicit
                // UserSearchActivity.this.adapter; the position is saved first so the result
                // handler can find the same row.
                UserInfoActivity.startUserInfo(UserSearchActivity.this.adapter.getData().get(position).userId, UserSearchActivity.this, 1000);
            }
        });
    }

    @Override
    public IPresenter getPresenter() {
        // Creates a new UserSearchPresenter on each call.
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_activity_user_search);
        initToolbar();
        searchBar = findViewById(R.id.search_user);
        recyclerView = findViewById(R.id.rv_user_search);

        searchBar.setOnSearchListener(new SearchBar.OnSearchListener() {
            @Override
            public void onSearch(String search, String grade) {
                ((UserSearchPresenter) presenter).search(getUserToken(), search);
            }
        });

        initList();
    }

    public void showUsers(List<UserEntity> users) {
        // Replaces the whole list rather than appending, so each search shows only its own
        // results.
        adapter.setNewData(users);
    }

    public UserSearchPresenter createPresenter() {
        return new UserSearchPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the profile screen opened by a row click count; other request codes,
        // cancellations and the unset -1 position are ignored.
        if (requestCode == 1000 && resultCode == RESULT_OK && clickedPosition != -1) {
            if (selectedUserIds == null) {
                selectedUserIds = new ArraySet<>();
            }

            selectedUserIds.add(adapter.getData().get(clickedPosition).userId);
        }
    }

    @Override
    public void onBackPressed() {
        if (selectedUserIds != null && !selectedUserIds.isEmpty()) {
            // Must run before super.onBackPressed, which finishes the screen; otherwise the caller
            // would receive the default result.
            setResult(RESULT_OK);
        }

        super.onBackPressed();
    }
}
