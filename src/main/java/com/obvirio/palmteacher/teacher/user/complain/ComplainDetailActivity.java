/*
 * Shows one complaint and lets the teacher appeal it. onCreate reads the complaint id from the
 * launch intent and asks ComplainDetailPresenter to load it; showComplain then fills the views,
 * keeps the entity and hands its status to showStatus, which picks the tip text and the state of
 * the single option button. Tapping the button opens PostAppealActivity for a result only for
 * appealable statuses. A RESULT_OK return marks the local copy as status 5 and redraws, without
 * reloading from the server.
 */
package com.obvirio.palmteacher.teacher.user.complain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.utils.DateUtils;
import com.obvirio.common.utils.ImageLoaderUtils;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.complain.presenter.ComplainDetailPresenter;
import com.obvirio.palmteacher.teacher.user.entity.ComplainEntity;

/**
 * 投诉详情
 */
public class ComplainDetailActivity extends HttpActivity {

    /**
     * Tags the PostAppealActivity launch so onActivityResult can recognise its reply.
     */
    private static final int REQUEST_CODE_POST_APPEAL = 1000;

    /**
     * Read from the "_complain_id" extra; -1 means the extra was absent.
     */
    private int complainId;
    /**
     * Null until showComplain runs, which is why openAppeal and onOptionSucceeded return early on
     * null.
     */
    private ComplainEntity complain;

    private ImageView     avatarView;
    private TextView      nameView;
    private TextView      contentView;
    private TextView      timeView;
    private TextView      platIdeaView;
    private Button        optionButton;
    private TextView      tipsView;

    /**
     * The route path and extra key here must match what onCreate reads, or the screen opens with
     * complainId -1.
     */
    public static final void launch(int complainId) {
        ARouter.getInstance()
                .build("/user/complaindetailactivity")
                .withInt("_complain_id", complainId)
                .navigation();
    }

    /**
     * Maps a status code to tip text and button state. Statuses 1 and 2 show an enabled appeal
     * button; 4 and 6 show a success label and 3 and 7 a failure label, both shown but not
     * clickable; 5 and 9 set only a tip and no label, so the button is hidden. Any other value,
     * for example 8, leaves both strings empty: no tip and no button.
     */
    private void showStatus(int status) {

        String tips = "";
        String buttonText = "";
        boolean buttonEnabled = false;

        switch (status) {
            case 1:
            case 2:
                tips = getString(R.string.user_you_can_appeal_for_plat_while_having_dif_idea_for_this_compain);
                buttonText = getString(R.string.user_post_appeal);
                buttonEnabled = true;
                break;
            case 4:
            case 6:
                tips = getString(R.string.user_your_appeal_has_been_hanled);
                buttonText = getString(R.string.user_appeal_success);
                break;
            case 3:
            case 7:
                tips = getString(R.string.user_your_appeal_has_been_hanled);
                buttonText = getString(R.string.user_appeal_failed);
                break;
            case 5:
                tips = getString(R.string.user_having_received_your_appeal_pls_wait);
                break;
            case 9:
                tips = getString(R.string.user_complain_has_been_canceled);
                break;
        }

        // Clickable and activated both follow buttonEnabled, so a visible result label on statuses
        // 3, 4, 6 or 7 does not respond to taps.
        optionButton.setClickable(buttonEnabled);
        optionButton.setActivated(buttonEnabled);

        // An empty label hides the button completely; GONE also frees its space in the layout.
        if (TextUtils.isEmpty(buttonText)) {
            optionButton.setVisibility(View.GONE);
        } else {
            optionButton.setVisibility(View.VISIBLE);
            optionButton.setText(buttonText);
        }

        tipsView.setText(tips);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView toolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        toolbarTitle.setText(R.string.user_my_complain);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void openAppeal() {
        if (complain == null) {
            return;
        }

        // Uses the same statuses, 1 and 2, that enable the button in showStatus; the two checks
        // must be changed together.
        if (complain.status == 1
                || complain.status == 2) {
            PostAppealActivity.launchForResult(complainId, this, REQUEST_CODE_POST_APPEAL);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_complain_detail);

        complainId = getIntent().getIntExtra("_complain_id", -1);

        // With no id the screen shows a toast and stops here, so no toolbar or views are set up
        // and no detail request is sent.
        if (complainId == -1) {
            TipsUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }

        initToolbar();

        avatarView = (ImageView) findViewById(R.id.iv_complain_detail_avatar);
        nameView = (TextView) findViewById(R.id.tv_complain_detail_name);
        contentView = (TextView) findViewById(R.id.tv_complain_detail_content);
        timeView = (TextView) findViewById(R.id.tv_complain_detail_time);
        platIdeaView = (TextView) findViewById(R.id.tv_complain_detail_plat_idea);
        optionButton = (Button) findViewById(R.id.btn_complain_detail_option);
        tipsView = (TextView) findViewById(R.id.tv_complain_detail_tips);
        // The views have to be looked up before the load request below, because its reply reaches
        // showComplain, which writes into them.
        optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAppeal();
            }
        });

        ((ComplainDetailPresenter) presenter).loadComplainDetail(getUserToken(), complainId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed appeal counts; a cancelled PostAppealActivity leaves the status as it
        // was.
        if (requestCode == REQUEST_CODE_POST_APPEAL && resultCode == RESULT_OK) {
            onOptionSucceeded();
        }
    }

    /**
     * Hands out a new ComplainDetailPresenter; onCreate casts the inherited presenter field to
     * that type, so the two must stay in step.
     */
    @Override
    public IPresenter getPresenter() {
        return createPresenter();
    }

    /**
     * A createDate of zero or less and an empty platIdea leave those views showing their layout
     * defaults instead of being overwritten.
     */
    public void showComplain(ComplainEntity complain) {
        this.complain = complain;

        //投诉头像
        ImageLoaderUtils.loadImageWithDefaults(this, complain.complainerAvatar, avatarView, R
                .drawable.ic_default_avatar);

        //投诉名字
        nameView.setText(complain.complainerName);
        //投诉解释
        contentView.setText(complain.description);
        //时间
        if (complain.createDate > 0) {
            String timeText = DateUtils.formatDate(complain.createDate);
            timeView.setText(timeText);
        }
        //平台意见
        if (!TextUtils.isEmpty(complain.platIdea)) {
            platIdeaView.setText(complain.platIdea);
        }
        showStatus(complain.status);
    }

    public ComplainDetailPresenter createPresenter() {
        return new ComplainDetailPresenter();
    }

    /**
     * Sets status 5 locally: showStatus then shows the waiting tip and, with no label, hides the
     * button, which also stops a second appeal being opened.
     */
    public void onOptionSucceeded() {
        TipsUtils.showShortToast(getString(R.string.user_option_success));
        if (complain == null) {
            return;
        }
        complain.status = 5;
        showStatus(complain.status);
    }
}
