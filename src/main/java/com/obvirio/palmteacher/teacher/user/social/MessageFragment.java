/*
 * Shows the signed-in user's conversation list below a fixed header row that carries the newest
 * system message, and loads both through the presenter. The content view is inflated once and kept
 * in rootView, and firstLoad records whether the current createContentView call built it.
 * onViewCreated and then onActivityCreated do their wiring only on that first pass, in that order,
 * because initList attaches the header view that initHeader builds. onResume reloads only when the
 * logged-in account differs from lastUserName, and clears the screen when nobody is logged in.
 * Results arrive through the public methods showChatList, showSysMessage, openChat and
 * showLoadFailed.
 */
package com.obvirio.palmteacher.teacher.user.social;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvirio.common.base.view.HttpFragment;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.adapter.MyMessageAdapter;
import com.obvirio.palmteacher.teacher.user.entity.ChatMessageEntity;
import com.obvirio.palmteacher.teacher.user.entity.SysMessageEntity;
import com.obvirio.palmteacher.teacher.user.general.SysMessageActivity;
import com.obvirio.palmteacher.teacher.user.social.presenter.MessagePresenter;
import com.obvirio.xmpp.database.XmppDao;
import com.obvirio.xmpp.entity.XmppUser;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends HttpFragment<MessagePresenter> {

    /**
     * True only when createContentView inflated a new root. It is false when the kept view is
     * returned again, so listeners, the header and the adapter are not set up a second time.
     */
    private boolean firstLoad;
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View headerView;
    private TextView sysContent;
    private ImageView sysIcon;
    private MyMessageAdapter adapter;
    private TextView emptyTextView;
    /**
     * Account whose data was last requested. It is reset to null on logout, so the next login of
     * any account triggers loadData in onResume.
     */
    private String lastUserName;
    /**
     * Adapter position of the last tapped row, or -1 before any tap. openChat falls back to this
     * row's user when it is given null.
     */
    private int clickedPosition=-1;

    /**
     * Asks for confirmation before removing the chat at position. The dialog cannot be dismissed
     * by back or by an outside touch, and the negative button has no listener, so it only closes
     * the dialog.
     */
    private void confirmDelete(final int position){
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("确认删除该聊天")
                .setCancelable(false)
                .setPositiveButton(R.string.user_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                          // The entity's id is read from the adapter data when the button is
                          // pressed, and that id is passed to XmppDao to delete the stored
                          // message.
                          int id=adapter.getData().get(position).id;
                           XmppDao.getInstance().deleteMessage(id);
                    }
                })
                .setNegativeButton(R.string.user_cancel, null).show();

    }

    public static MessageFragment newInstance() {
        MessageFragment fragment = new MessageFragment();
        return fragment;
    }

    /**
     * Inflates with a null parent, which is why the lint check is suppressed, because the view is
     * later handed to the adapter as a header. The whole header row opens SysMessageActivity. This
     * must run before initList, which adds headerView.
     */
    @SuppressLint("InflateParams")
    private void initHeader() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.user_my_message_header, null);
        ConstraintLayout layout = headerView.findViewById(R.id.my_message_sys_root);
        sysIcon = headerView.findViewById(R.id.iv_my_message_sys);
        sysContent = headerView.findViewById(R.id.tv_my_message_sys_content);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SysMessageActivity.launch();
            }
        });
    }

    /**
     * setHeaderAndEmpty(true) keeps the header visible while the empty view is shown, so the
     * system-message row stays on screen when there are no chats. The empty view is inflated
     * against recyclerView with attachToRoot false, so it gets list layout params without being
     * added to the list directly.
     */
    private void initList() {
        adapter = new MyMessageAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration decoration = new DividerItemDecoration(UIUtils.dp2px(0.4f));
        recyclerView.addItemDecoration(decoration);
        adapter.setHeaderAndEmpty(true);
        adapter.addHeaderView(headerView);
        View emptyView=LayoutInflater.from(getContext()).inflate(R.layout.empty_view,recyclerView,false);
        emptyTextView=emptyView.findViewById(R.id.tv_empty_view_desc);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                clickedPosition=position;
                ChatMessageEntity chatMessageEntity=(ChatMessageEntity) MessageFragment.this.adapter.getData().get(position);
                long saveTime=chatMessageEntity.chatUser.saveTime;
                // A user cached less than 30 minutes ago is reused: 30*60*1000 = 1,800,000 ms. For
                // example, a saveTime 10 minutes old gives 600,000 < 1,800,000, so the chat opens
                // at once. A saveTime of 0 means never cached, and it always goes to the
                // presenter.
                if(saveTime!=0 && (System.currentTimeMillis() - saveTime <30*60*1000)){
                    //cache
                    ChatActivity.startChat(chatMessageEntity.chatUser);
                }else{
                    // Asks the presenter to fetch the peer's profile. clickedPosition, set above,
                    // lets openChat fall back to this row's stored user if none comes back.
                    presenter.showUser(getUserId(),chatMessageEntity.chatUser.userName);
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press only opens the confirmation dialog. Deletion happens inside that
                // dialog.
                confirmDelete(position);
            }

        });
    }

    /**
     * Issues the system-message and chat-list requests together, both keyed by the current user
     * id. The chat list is also keyed by the account name.
     */
    private void loadData() {
        presenter.loadSysMessages(getUserId());
        presenter.loadChatMessages(getUserId(), UserStorage.getAccount());
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is null only on the very first call, so this must be evaluated before the
        // assignment below.
        firstLoad = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_fragment_message, container, false);
        }
        return rootView;
    }

    @Override
    public MessagePresenter getPresenter() {
        return new MessagePresenter();
    }


    public void openChat(XmppUser user) {
        if(user == null){
            // With no user supplied and no row ever tapped, there is nothing to open, so a generic
            // error toast is shown instead.
            if(clickedPosition > -1) {
                user = ((ChatMessageEntity) adapter.getData().get(clickedPosition)).chatUser;
            }else{
                TipsUtils.showShortToast(getString(R.string.unknown_exception_pls_try_again_later));
                return;
            }
        }
        ChatActivity.startChat(user);
    }

    public void showChatList(List<ChatMessageEntity> entities) {
        // For null or empty input, the empty view's text is switched to the no-chat message.
        // setNewData still runs, so the adapter drops any old rows.
        if(entities==null || entities.isEmpty()){
            emptyTextView.setText(R.string.user_no_chat_message);
        }
        adapter.setNewData(entities);
    }

    public void showSysMessage(List<SysMessageEntity> entities) {
        // Only the first entry's text is shown. Null or empty input leaves the previous header
        // text in place.
        if (entities != null && !entities.isEmpty()) {
            sysContent.setText(entities.get(0).text);
        }
    }

    @Override
    protected void showDialog() {
        // While the pull-to-refresh spinner is showing, the loading dialog is skipped, so only one
        // indicator appears.
        if (refreshLayout.isRefreshing()) {
            return;
        }
        super.showDialog();
    }

    @Override
    protected void dismissDialog() {
        // Also stops the refresh spinner, so one dismiss call ends whichever indicator was
        // started.
        super.dismissDialog();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void showLoadFailed() {
        TipsUtils.showShortToast(getString(R.string.user_get_chat_msg_failed));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built only when the view was freshly inflated. A reused view keeps its
        // existing adapter.
        if (firstLoad) {
            initList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserStorage.isLogin()) {
            String username = UserStorage.getAccount();
            // TextUtils.equals treats two nulls as equal and null against a name as different.
            // After a logout any account reloads, while returning with the same account does not;
            // pull-to-refresh is then the way to reload.
            if (!TextUtils.equals(lastUserName, username)) {
                loadData();
                lastUserName = username;
            }
        } else {
            // Logged out: the list is emptied and the header falls back to the no-new-message
            // text. The null checks cover fields not yet created.
            lastUserName = null;
            if (adapter != null) {
                adapter.setNewData(new ArrayList<ChatMessageEntity>());
            }
            if (sysContent != null) {
                sysContent.setText(R.string.user_no_new_msg);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and the refresh listener are wired only on first inflation, matching the firstLoad
        // check in onActivityCreated.
        if (firstLoad) {
            refreshLayout = view.findViewById(R.id.refresh_my_message);
            recyclerView = view.findViewById(R.id.rv_my_message);
            initHeader();
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (UserStorage.isLogin()) {
                        loadData();
                    } else {
                        // With nobody logged in there is nothing to load, so the spinner is
                        // stopped after a 200 ms delay instead of waiting for dismissDialog.
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        }, 200);
                    }
                }
            });
        }
    }
}
