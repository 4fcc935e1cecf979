/*
 * Shows the teacher's point total, a seven-column grid of sign-in records, a daily sign-in button
 * and a list of tasks, where share and invite tasks open a share dialog. onCreate reads the
 * starting total and asks MyTaskPresenter for task info, which comes back through onTaskLoaded.
 * The sign button calls signIn. onSignSuccess then adds the gift to totalPoints and sets signedIn.
 * On back, the updated total is returned with RESULT_OK only if a sign-in succeeded, so the caller
 * can refresh its own display.
 */
package com.obvirio.palmteacher.teacher.user.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.account.MyPointRecordActivity;
import com.obvirio.palmteacher.teacher.user.adapter.SignInRecordAdapter;
import com.obvirio.palmteacher.teacher.user.adapter.TaskAdapter;
import com.obvirio.palmteacher.teacher.user.entity.SignInRecordEntity;
import com.obvirio.palmteacher.teacher.user.entity.SignResultEntity;
import com.obvirio.palmteacher.teacher.user.entity.TaskCanDoEntity;
import com.obvirio.palmteacher.teacher.user.entity.TaskEntity;
import com.obvirio.palmteacher.teacher.user.general.presenter.MyTaskPresenter;
import com.obvirio.share.ShareDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class MyTaskActivity extends HttpActivity implements View.OnClickListener {
    private RecyclerView signRecordList;
    private TextView totalPointsView;
    private Button signButton;
    private RecyclerView taskList;

    private SignInRecordAdapter signRecordAdapter;
    private TaskAdapter taskAdapter;
    /**
     * The initial 40 is overwritten by the "_total_point" extra in onCreate.
     */
    private int totalPoints = 40;
    /**
     * Set only by onSignSuccess. It decides whether onBackPressed returns a result.
     */
    private boolean signedIn;

    /**
     * @param totalPoint  用于首次打开的时候显示总积分
     */
    public static final void start(Activity activity, int requestCode, int totalPoint) {
        ARouter.getInstance().build("/user/mytaskactivity").withInt("_total_point", totalPoint).navigation(activity, requestCode);
    }

    /**
     * "分享APP" maps to the "app" share type. Any other value, such as "邀请好友" from the task click
     * handler, maps to "invite_friend".
     */
    private void openShareOrInvite(String type) {
        String shareType = type.equals("分享APP") ? "app" : "invite_friend";
        new ShareDialog.Builder(this).setType(shareType).build().show();
    }

    private void showTasks(List<TaskCanDoEntity> tasks) {
        taskAdapter.setNewData(tasks);
    }

    /**
     * The parameter means "already signed in". True disables the button and shows the signed-in
     * text. False enables it with the sign-to-earn text.
     */
    private void updateSignButton(boolean enabled) {
        signButton.setEnabled(!enabled);
        if (enabled)
            signButton.setText(R.string.user_has_been_signin);
        else
            signButton.setText(R.string.user_signin_to_get_point);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView titleView = (TextView) findViewById(R.id.tv_toolbar_title);
        titleView.setText(R.string.user_my_task);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.inflateMenu(R.menu.user_point_record);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Opens the point record with the current total, which already includes any gift
                // earned on this screen.
                MyPointRecordActivity.launch(totalPoints);
                return false;
            }
        });
    }

    private void setupSignButton() {
        signButton.setOnClickListener(this);
    }

    private void showTotalPoints() {
        // The 2.307× span covers only the number and its newline. Because it is
        // SPAN_EXCLUSIVE_EXCLUSIVE, the label appended afterwards keeps normal size. For example,
        // 120 renders "120" enlarged above the label.
        SpannableStringBuilder builder = new SpannableStringBuilder(totalPoints + "\n");
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2.307f);
        //起始下标，结束下标
        builder.setSpan(sizeSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(getString(R.string.user_your_total_points));
        totalPointsView.setText(builder);
    }

    private void setupLists() {
        signRecordAdapter = new SignInRecordAdapter(null);
        // Seven sign-in records per row.
        signRecordList.setLayoutManager(new GridLayoutManager(this, 7));
        signRecordList.setAdapter(signRecordAdapter);

        taskAdapter = new TaskAdapter(null);
        taskList.setLayoutManager(new LinearLayoutManager(this));
        taskList.setAdapter(taskAdapter);

        // Looks up the task by position in taskAdapter's data. Only the two share and invite types
        // react; other tasks do nothing on click.
        taskList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                TaskCanDoEntity task = taskAdapter.getData().get(position);
                if (task.type.equals("分享APP") || task.type.equals("邀请好友")) {
                    openShareOrInvite(task.type);
                }
            }
        });
    }

    @Override
    public IPresenter getPresenter() {
        return newPresenter();
    }

    public void onSignSuccess(SignResultEntity result) {
        // serial and gift fill the format string. The gift is then added to the running total, for
        // example 120 + 5 gives 125.
        TipsUtils.showShortToast(getString(R.string.user_sign_success, result.serial, result.gift));
        totalPoints += result.gift;
        showTotalPoints();
        signedIn = true;
        // Disables the button so the user cannot sign in twice on this screen.
        updateSignButton(true);
    }

    /**
     * Updates the sign records, the button state and the tasks from one response. This relies on
     * setupLists having created the adapters first.
     */
    public void onTaskLoaded(TaskEntity taskEntity) {
        showSignRecords(taskEntity.signInRecords);
        updateSignButton(taskEntity.hasBeenSignIn);
        showTasks(taskEntity.canDoTasks);
    }

    public void showSignRecords(List<SignInRecordEntity> records) {
        signRecordAdapter.setNewData(records);
    }

    public MyTaskPresenter newPresenter() {
        return new MyTaskPresenter();
    }

    /**
     * Both the hardware back key and the toolbar navigation icon go through here, so either way
     * returns the updated total.
     */
    @Override
    public void onBackPressed() {
        //告知上一个页面积分已经更新
        if (signedIn) {
            setResult(RESULT_OK, new Intent().putExtra("_total_point", totalPoints));
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_my_task_sign) {
            ((MyTaskPresenter) presenter).signIn(getUserToken());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_my_task);
        setupToolbar();

        // The default of -1 marks a missing extra. The method then stops before finding the views
        // or requesting data.
        totalPoints = getIntent().getIntExtra("_total_point", -1);
        if (totalPoints == -1) {
            TipsUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }

        signRecordList = (RecyclerView) findViewById(R.id.rv_my_task_sign_in_record);
        totalPointsView = (TextView) findViewById(R.id.tv_my_task_total_points);
        signButton = (Button) findViewById(R.id.btn_my_task_sign);

        taskList = (RecyclerView) findViewById(R.id.rv_my_task_undo);

        // The views must be found before this point, and the adapters must exist before
        // loadTaskInfo, because its callback writes into them.
        setupSignButton();
        showTotalPoints();
        setupLists();
        ((MyTaskPresenter) presenter).loadTaskInfo(getUserToken());
    }
}
