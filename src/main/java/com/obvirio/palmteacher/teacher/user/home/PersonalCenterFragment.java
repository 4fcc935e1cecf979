/*
 * Shows the teacher's personal page: a profile header, a community card and a set of rows that
 * open other screens. onViewCreated looks up the views, caps the name width and routes every
 * tappable view to onClick. onResume asks the presenter to load the current user's data each time
 * the page becomes visible, so values changed in opened screens are refreshed on return.
 * bindPersonalInfo renders a loaded entity and keeps it in personalInfo, which the points, income,
 * task and live rows read; until it is set, those four rows ignore taps. A task screen result with
 * request code 10003 updates the shown point total in place.
 */
package com.obvirio.palmteacher.teacher.user.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpFragment;
import com.obvirio.common.modulecall.WebModule;
import com.obvirio.common.modulecall.teacher.TeacherMainModule;
import com.obvirio.common.utils.DateUtils;
import com.obvirio.common.utils.ImageLoaderUtils;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.common.widget.rattingbar.MaterialRatingBar;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.account.MyPointRecordActivity;
import com.obvirio.palmteacher.teacher.user.complain.MyComplainActivity;
import com.obvirio.palmteacher.teacher.user.entity.PersonalCenterEntity;
import com.obvirio.palmteacher.teacher.user.general.MyIncomeActivity;
import com.obvirio.palmteacher.teacher.user.general.MyTaskActivity;
import com.obvirio.palmteacher.teacher.user.general.SettingActivity;
import com.obvirio.palmteacher.teacher.user.home.personalcenter.PersonalCenterPresenter;
import com.obvirio.palmteacher.teacher.user.live.MyLiveActivity;
import com.obvirio.palmteacher.teacher.user.order.MyOrderIndexActivity;
import com.obvirio.palmteacher.teacher.user.promotion.ApplyPromotionActivity;
import com.obvirio.palmteacher.teacher.user.reserve.MyReservationActivity;
import com.obvirio.palmteacher.teacher.user.upload.UploadIndexActivity;

/**
 * All row clicks arrive in the single onClick below, dispatched by view id.
 */
public class PersonalCenterFragment extends HttpFragment implements View.OnClickListener {
    /**
     * 我的积分
     */
    private Button pointButton;

    private TextView livePacketEndDateView;

    private ImageView settingIcon, avatarView,communityAvatar;
    private TextView nameView, instNameView, applyRecommendView, myComplaintView, myReserveView, myTaskView, myOrderView, myIncomeView,myLiveView;
    private MaterialRatingBar ratingBar;
    private RelativeLayout communityLayout;//我的社群

    private TextView communityNameView;//社群名称
    private TextView communityNewMsgView;//社群最新消息

    private TextView communityTipsView;
    private TextView myVoteView;
    private TextView uploadView;

    /**
     * Last entity passed to bindPersonalInfo; null until the first load is bound, and
     * onActivityResult updates its point field.
     */
    private PersonalCenterEntity personalInfo;

    public static PersonalCenterFragment newInstance() {
        return new PersonalCenterFragment();
    }


    /**
     * Leaves room on both sides of the name: leftRight is 12 dp twice plus 85 dp, subtracted once
     * per side; if dp2px(12) is 24 and dp2px(85) is 170, leftRight is 218 and a 1080-wide screen
     * gives 1080 - 436 = 644.
     */
    private void initNameWidth() {
        int screenWidth = UIUtils.getScreenWidth();
        int leftRight = UIUtils.dp2px(12) * 2 + UIUtils.dp2px(85);
        int nameWidth = screenWidth - leftRight * 2;

        nameView.setMaxWidth(nameWidth);
    }

    /**
     * Every view registered here must have its id handled in onClick, or taps on it do nothing.
     */
    private void bindClickListeners() {
        settingIcon.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        applyRecommendView.setOnClickListener(this);
        myComplaintView.setOnClickListener(this);
        myReserveView.setOnClickListener(this);
        myOrderView.setOnClickListener(this);
        myIncomeView.setOnClickListener(this);
        myTaskView.setOnClickListener(this);
        communityLayout.setOnClickListener(this);
        pointButton.setOnClickListener(this);
        myLiveView.setOnClickListener(this);
        myVoteView.setOnClickListener(this);
        uploadView.setOnClickListener(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_fragment_personal_center, container, false);
    }

    @Override
    public IPresenter getPresenter() {
        // Builds a new presenter on each call rather than returning a stored one.
        return createPresenter();
    }

    public void bindPersonalInfo(PersonalCenterEntity entity) {
        // Stored first so that click handlers and onActivityResult can use the point, income and
        // end-date values.
        this.personalInfo = entity;
        //保存老师信息到本地
        saveUserInfo(entity);

        ImageLoaderUtils.loadImage(this, entity.photo, avatarView, R.drawable.ic_default_avatar);

        // An empty nickname leaves whatever name text was shown before.
        if (!TextUtils.isEmpty(entity.nickName)) {
            nameView.setText(entity.nickName);
        }

        //直播套餐
        if (entity.vipEndDate > 0){
            String date = DateUtils.formatDate(entity.vipEndDate, "yyyy-MM-dd");
            livePacketEndDateView.setText(getString(R.string.user_live_packet_end_date_format, date));
        }else{
            livePacketEndDateView.setText(getString(R.string.user_no_live_packet));
        }

        instNameView.setText(entity.orgName);
        pointButton.setText(getString(R.string.user_point_format, entity.point));
        // The score is halved for the star bar, so 10 gives 5.0 stars and 7 gives 3.5.
        ratingBar.setRating(entity.rating * 1f / 2);///2分为满分5星 *（1/2）

        //---我的社群 设置逻辑---
        bindCommunity(entity);
        //--------------------------
    }

    private void saveUserInfo(PersonalCenterEntity entity) {
        // Photo and nickname are stored even when empty, so storage always mirrors the latest
        // load.
        UserStorage.setUserPhoto(entity.photo);
        UserStorage.setNickname(entity.nickName);
    }


    private void bindCommunity(PersonalCenterEntity entity) {
        // The community name falls back to the organisation name; when both are empty the earlier
        // text is kept.
        if (!TextUtils.isEmpty(entity.dyName)) {
            communityNameView.setText(entity.dyName);
        } else if (!TextUtils.isEmpty(entity.dyOrgname)) {//显示组织名称
            communityNameView.setText(entity.dyOrgname);
        }
        // Empty content likewise keeps the previous message text.
        if (!TextUtils.isEmpty(entity.dyContent)) {
            communityNewMsgView.setText(entity.dyContent);
        }

        // The tips label keeps its space when hidden (INVISIBLE rather than GONE), so the card
        // layout does not shift.
        if (TextUtils.isEmpty(entity.dyName) && TextUtils.isEmpty(entity.dyOrgname)) {
            communityTipsView.setVisibility(View.INVISIBLE);
        } else {
            communityTipsView.setVisibility(View.VISIBLE);
        }

        ImageLoaderUtils.loadImageWithDefaults(getActivity(), entity.dyPhoto, communityAvatar, R.drawable.ic_default_avatar);

        // Decided from the text now on screen, not from the entity, so text kept from an earlier
        // bind keeps the card visible; with dyOrgname set and dyName and dyContent empty, the name
        // shows the organisation and the card stays visible.
        if (TextUtils.isEmpty(communityNewMsgView.getText()) && TextUtils.isEmpty(communityNameView.getText())) {
            communityLayout.setVisibility(View.GONE);
        } else {
            communityLayout.setVisibility(View.VISIBLE);
        }
    }

    public PersonalCenterPresenter createPresenter() {
        return new PersonalCenterPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the task screen started in onClick with code 10003 is
        // handled.
        if (requestCode == 10003 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            // -1 marks a missing extra, and then the shown total is left unchanged.
            int point = data.getIntExtra("_total_point", -1);
            if (point != -1 && personalInfo != null) {
                // The entity is updated as well as the button, so the next tap on the points
                // button passes the new total.
                personalInfo.point = point;
                pointButton.setText(getString(R.string.user_point_format, point));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_center_setting) {
            SettingActivity.start();

        } else if (i == R.id.btn_center_point) {
            if (personalInfo == null) {
                return;
            }
            // Passes the cached total, which may be the value updated by onActivityResult.
            MyPointRecordActivity.launch(personalInfo.point);

        } else if (i == R.id.tv_center_apply_recommend) {
            ApplyPromotionActivity.start();

        } else if (i == R.id.tv_center_my_complaint) {
            MyComplainActivity.launch();

        } else if (i == R.id.tv_center_my_reserve) {
            MyReservationActivity.start();

        } else if (i == R.id.tv_center_my_order) {
            MyOrderIndexActivity.launch();

        } else if (i == R.id.tv_center_my_income) {
            if (personalInfo == null) {
                return;
            }
            MyIncomeActivity.start(personalInfo.income);

        } else if (i == R.id.tv_center_my_task) {
            if (personalInfo == null) {
                return;
            }
            // Started for a result with code 10003, which onActivityResult matches to refresh the
            // points.
            MyTaskActivity.start(getActivity(), 10003, personalInfo.point);

        } else if (i == R.id.rl_center_community) {
            TeacherMainModule.showMainActivityAtPage(false, 2);

        } else if (i == R.id.tv_center_my_live) {
            if (personalInfo == null) {
                return;
            }
            MyLiveActivity.start(personalInfo.vipEndDate);

        }else if(i == R.id.tv_center_my_vote){
            // The token and user id are appended as raw query parameters of the vote page.
            WebModule.openSupportNative("https://admin.example/resource/site_1/app_res/vote/my_vote.html?apptoken=" + getToken() + "&usertoken=" + getUserId());

        }else if (i == R.id.tv_center_upload){
            UploadIndexActivity.startUploadIndex();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((PersonalCenterPresenter) presenter).loadPersonalCenter(getUserId());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass call comes first, then every view is looked up before initNameWidth and
        // bindClickListeners use them.
        super.onViewCreated(view, savedInstanceState);
        settingIcon = (ImageView) view.findViewById(R.id.iv_center_setting);
        avatarView = (ImageView) view.findViewById(R.id.iv_center_avatar);
        nameView = (TextView) view.findViewById(R.id.tv_center_name);
        instNameView = (TextView) view.findViewById(R.id.tv_center_inst_name);
        ratingBar = (MaterialRatingBar) view.findViewById(R.id.rating_center);
        pointButton = (Button) view.findViewById(R.id.btn_center_point);

        livePacketEndDateView = (TextView) view.findViewById(R.id.tv_center_live_packet_end_date);

        communityAvatar = (ImageView) view.findViewById(R.id.iv_center_community_avatar);
        communityNameView = (TextView) view.findViewById(R.id.tv_center_community_name);
        communityNewMsgView = (TextView) view.findViewById(R.id.tv_center_community_new_msg);
        communityTipsView = (TextView) view.findViewById(R.id.tv_center_community_tips);
        communityLayout = (RelativeLayout) view.findViewById(R.id.rl_center_community);
        myVoteView = (TextView) view.findViewById(R.id.tv_center_my_vote);

        applyRecommendView = (TextView) view.findViewById(R.id.tv_center_apply_recommend);
        myTaskView = (TextView) view.findViewById(R.id.tv_center_my_task);
        myReserveView = (TextView) view.findViewById(R.id.tv_center_my_reserve);
        myComplaintView = (TextView) view.findViewById(R.id.tv_center_my_complaint);
        myOrderView = (TextView) view.findViewById(R.id.tv_center_my_order);
        myIncomeView = (TextView) view.findViewById(R.id.tv_center_my_income);
        myLiveView = (TextView) view.findViewById(R.id.tv_center_my_live);
        uploadView = (TextView) view.findViewById(R.id.tv_center_upload);
        initNameWidth();
        bindClickListeners();
    }
}
