/*
 * Collects a live-stream application form and submits it through ApplyLivePresenter. The form
 * keeps its state in fields: a start and an end Calendar edited through one shared time picker, a
 * live type chosen from a fixed name-to-id map, and a course category list fetched on first tap.
 * It also holds an optional single cover file and a VOD flag mirrored from a checkbox. submitLive
 * reads the text fields, runs checkInput, converts the fees to whole hundredths, packs everything
 * into an ApplyInfo and sends it. onCourseCategoriesLoaded and onSubmitSuccess are the public
 * entry points for results.
 */
package com.obvirio.palmteacher.teacher.user.live;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.utils.DateUtils;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.common.widget.TwoDecimalsInputFilter;
import com.obvirio.common.widget.dialog.BottomDialog;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.adapter.CourseTypeAdapter;
import com.obvirio.palmteacher.teacher.user.entity.CourseCategoryEntity;
import com.obvirio.palmteacher.teacher.user.live.presenter.ApplyLivePresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * 申请直播
 */
public class ApplyLiveActivity extends HttpActivity implements View.OnClickListener {

    private LinearLayout llBuyDuration;
    private EditText etTitle;
    private TextView tvContentType, tvCourseType, tvStartDate, tvStartTimeAndWeek, tvEndDate, tvEndTimeAndWeek,
            tvDuration;
    private EditText etWatcherNum, etDesc, etFee, etVodFee;
    private ImageView ivCover, ivDeleteCover;
    private Button btnSubmit;
    private CheckBox cbSupportVod;
    private NestedScrollView scrollView;

    private LinearLayout llVodFee;

    /**
     * Mirrors the checkbox; while false the VOD fee field is neither validated nor converted, and
     * pageCount is sent as 0.
     */
    private boolean isVodEnable;

    /**
     * Starts this screen through ARouter with a request code, so the caller's onActivityResult can
     * see the RESULT_OK that onSubmitSuccess sets.
     */
    public static final void launch(Activity activity, int requestCode) {
        ARouter.getInstance().build("/user/applyliveactivity").navigation(activity, requestCode);
    }

    // 选择上传的封面
    private static final int REQUEST_COVER_IMAGE = 1000;

    // 直播类型：课程、赛事、活动
    private ArrayMap<String, Integer> liveTypeMap;
    /**
     * Names shown in the type dialog, built from liveTypeMap's keys in the map's iteration order;
     * selectedTypeIndex indexes this array, and its -1 means nothing is chosen yet, which also
     * opens the dialog with no item checked.
     */
    private String[] liveTypeNames;
    private int selectedTypeIndex = -1;
    /**
     * Built on first display and reused, so a category list passed to showCourseCategoryDialog
     * later is not shown.
     */
    private BottomDialog courseCategoryDialog;

    /**
     * Null until onCourseCategoriesLoaded stores a list; while null, each tap on the course field
     * asks the presenter again.
     */
    private List<CourseCategoryEntity> courseCategories;
    // 课程分类
    private int selectedCourseIndex = -1;

    // 直播封面
    private List<File> coverFiles;

    // 开始时间
    private Calendar startCalendar = Calendar.getInstance();
    // 结束时间
    private Calendar endCalendar = Calendar.getInstance();

    /**
     * Tells the shared picker's callback which Calendar to update; it is set before every show
     * because the callback is created only once.
     */
    private boolean selectingStartTime;
    private TimePickerView datePicker;

    /**
     * Views are looked up before initTimes and bindListeners run, because both write to or attach
     * listeners to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_activity_apply_live);

        initToolbar();
        llBuyDuration = (LinearLayout) findViewById(R.id.apply_live_to_go_buy_duration);
        etTitle = (EditText) findViewById(R.id.et_apply_live_title);
        tvContentType = (TextView) findViewById(R.id.tv_apply_live_content_type);
        tvCourseType = (TextView) findViewById(R.id.tv_apply_live_course_type);
        etWatcherNum = (EditText) findViewById(R.id.et_apply_live_expected_watcher_num);

        ivCover = (ImageView) findViewById(R.id.iv_apply_live_add_cover);
        etDesc = (EditText) findViewById(R.id.et_apply_live_desc);

        tvStartDate = (TextView) findViewById(R.id.tv_apply_live_start_date);
        tvStartTimeAndWeek = (TextView) findViewById(R.id.tv_apply_live_start_time_and_week);
        tvEndDate = (TextView) findViewById(R.id.tv_apply_live_end_date);
        tvEndTimeAndWeek = (TextView) findViewById(R.id.tv_apply_live_end_time_and_week);
        tvDuration = (TextView) findViewById(R.id.tv_apply_live_time_duration);

        etFee = (EditText) findViewById(R.id.et_apply_live_fee);
        btnSubmit = (Button) findViewById(R.id.btn_apply_live);
        ivDeleteCover = (ImageView) findViewById(R.id.iv_apply_live_del_cover);

        cbSupportVod = (CheckBox) findViewById(R.id.cb_is_support_vod);
        etVodFee = (EditText) findViewById(R.id.et_apply_vod_fee);
        llVodFee = (LinearLayout) findViewById(R.id.ll_live_apply_vod_fee);

        scrollView = (NestedScrollView) findViewById(R.id.scroll_apply_live);

        // 设置输入规则，最多两位小数
        etFee.setFilters(new InputFilter[]{new TwoDecimalsInputFilter()});
        etVodFee.setFilters(new InputFilter[]{new TwoDecimalsInputFilter()});

        initTimes();

        bindListeners();
    }

    /**
     * Truncates the current time to whole minutes and puts the end one day later. Example:
     * 10:15:42.350, minus 350 ms (the remainder mod 1000) and minus 42 × 1000 ms, gives
     * 10:15:00.000, and the end becomes the next day at 10:15:00.000. The date views and duration
     * text are then filled from these two values.
     */
    private void initTimes() {
        // 去掉秒和毫秒
        int second = startCalendar.get(Calendar.SECOND);
        final long startMills = startCalendar.getTimeInMillis() - startCalendar.getTimeInMillis() % 1000 - second * 1000;
        startCalendar.setTimeInMillis(startMills);
        endCalendar.setTimeInMillis(startMills);
        // 结束时间的默认日期是起始日期的后一天
        endCalendar.add(Calendar.DAY_OF_MONTH, 1);
        updateStartTimeViews();
        updateEndTimeViews();
        updateDurationText();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView tvToolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText(R.string.user_apply_live);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Every clickable field goes through onClick below; the checkbox has its own listener because
     * it reports a checked state rather than a click.
     */
    private void bindListeners() {
        llBuyDuration.setOnClickListener(this);
        ivCover.setOnClickListener(this);
        tvContentType.setOnClickListener(this);
        tvCourseType.setOnClickListener(this);
        tvStartDate.setOnClickListener(this);
        tvStartTimeAndWeek.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        tvEndTimeAndWeek.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        ivDeleteCover.setOnClickListener(this);
        cbSupportVod.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isVodEnable = isChecked;
                llVodFee.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (isChecked) {
                    // Scrolls by 47 dp so the VOD fee row that has just appeared comes into view.
                    scrollView.smoothScrollBy(0, UIUtils.dp2px(47.0F));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.apply_live_to_go_buy_duration) {
            // Opened without a request code, so buying time here does not report back to this
            // form.
            BuyLiveDurationActivity.launch();
        } else if (id == R.id.iv_apply_live_add_cover) {
            // 点击选择封面
            MultiImageSelector.create().showCamera(true)
                    .single().start(this, REQUEST_COVER_IMAGE);
        } else if (id == R.id.tv_apply_live_content_type) {
            // 选择直播类型
            showLiveTypeDialog();
        } else if (id == R.id.tv_apply_live_course_type) {
            // 选择课程分类,加载数据需要userId
            onCourseTypeClick();
        } else if (id == R.id.tv_apply_live_start_date || id == R.id.tv_apply_live_start_time_and_week) {
            // 显示开始日期选择控件
            showDatePicker(true);
        } else if (id == R.id.tv_apply_live_end_date || id == R.id.tv_apply_live_end_time_and_week) {
            // 显示结束日期选择控件
            showDatePicker(false);
        } else if (id == R.id.btn_apply_live) {
            // 点击提交直播申请
            submitLive();
        } else if (id == R.id.iv_apply_live_del_cover) {
            // 删除封面
            clearCover();
        }
    }

    /**
     * Empties the list instead of dropping it, so after a delete coverFiles may reach submitApply
     * as an empty list rather than null. The add-cover placeholder is restored and the delete icon
     * hidden.
     */
    private void clearCover() {
        if (coverFiles != null) {
            coverFiles.clear();
        }
        ivCover.setImageResource(R.drawable.user_bg_apply_live_add_cover);
        ivDeleteCover.setVisibility(View.GONE);
    }

    // 选择直播类型
    private void showLiveTypeDialog() {
        // The map and the names array are built on first use and kept afterwards.
        if (liveTypeMap == null || liveTypeMap.isEmpty()) {
            liveTypeMap = createLiveTypeMap();
        }
        if (liveTypeNames == null || liveTypeNames.length == 0) {
            liveTypeNames = keysToArray(liveTypeMap);
        }
        new AlertDialog.Builder(this).setTitle(R.string.user_pls_select_live_type)
                .setSingleChoiceItems(liveTypeNames, selectedTypeIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the index is stored; submitLive turns it back into an id by looking
                        // the name up in liveTypeMap, so the id sent follows the chosen name
                        // whatever order the map iterates in.
                        selectedTypeIndex = which;
                        tvContentType.setText(liveTypeNames[which]);
                        dialog.dismiss();
                    }
                }).show();
    }

    // 选择课程分类
    private void onCourseTypeClick() {
        // The categories are requested with the user token only while none are cached; once
        // onCourseCategoriesLoaded stores them, taps open the dialog directly.
        if (courseCategories == null) {
            ((ApplyLivePresenter) presenter).loadCategories(getUserToken());
        } else {
            showCourseCategoryDialog(courseCategories);
        }
    }

    /**
     * The first call builds a three-column grid of categories inside a BottomDialog; later calls
     * only show it again.
     */
    private void showCourseCategoryDialog(List<CourseCategoryEntity> categories) {
        if (courseCategoryDialog == null) {
            RecyclerView recyclerView = new RecyclerView(this);
            int paddingLeftRight = getResources().getDimensionPixelOffset(R.dimen.page_padding_left_right);
            recyclerView.setPadding(paddingLeftRight, paddingLeftRight, paddingLeftRight, paddingLeftRight);
            final CourseTypeAdapter adapter = new CourseTypeAdapter(categories);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            recyclerView.setAdapter(adapter);
            recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                // The item view last marked activated, kept so that only one item is highlighted
                // at a time.
                View selectedView;

                @Override
                public void onSimpleItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                    // Tapping the category that is already selected does nothing and leaves the
                    // dialog open.
                    if (position == selectedCourseIndex) {
                        return;
                    }
                    if (selectedView != null) {
                        selectedView.setActivated(false);
                    }
                    selectedCourseIndex = position;
                    adapter.setSelectedPosition(position);
                    // Reads from the courseCategories field rather than the categories argument;
                    // on both paths in this class that open the dialog, the two refer to the same
                    // list.
                    tvCourseType.setText(courseCategories.get(position).name);
                    view.setActivated(true);
                    selectedView = view;
                    courseCategoryDialog.dismiss();
                }
            });
            courseCategoryDialog = new BottomDialog(this);
            courseCategoryDialog.setContentView(recyclerView);
        }
        courseCategoryDialog.show();
    }

    // 显示日期选择控件
    private void showDatePicker(boolean isShowStartTime) {
        selectingStartTime = isShowStartTime;
        if (datePicker == null) {
            // The picker is built once; its callback reads selectingStartTime at selection time,
            // so the same instance edits either end.
            datePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View view) {
                    // Any time earlier than now is refused with a toast, and neither calendar
                    // changes.
                    if (date.getTime() < Calendar.getInstance().getTimeInMillis()) {
                        TipsUtils.showShortToast(getString(R.string.user_select_time_cannot_earlier_than_cur_time));
                        return;
                    }
                    if (selectingStartTime) {// 已选择开始时间
                        // A new start must be strictly before the current end. Example: with the
                        // end at 06-02 10:15, choosing 06-02 10:15 or anything later as the start
                        // is refused.
                        if (date.getTime() >= endCalendar.getTimeInMillis()) {
                            TipsUtils.showShortToast(getString(R.string.user_end_time_must_be_later_than_start_time));
                            return;
                        } else {
                            startCalendar.setTime(date);
                            updateStartTimeViews();
                        }
                    } else {// 结束时间
                        // A new end must be strictly after the current start; a time equal to the
                        // start is refused as well.
                        if (date.getTime() <= startCalendar.getTimeInMillis()) {
                            TipsUtils.showShortToast(getString(R.string.user_end_time_must_be_later_than_start_time));
                            return;
                        } else {
                            endCalendar.setTime(date);
                            updateEndTimeViews();
                        }
                    }
                    // Reached only after an accepted change, so the duration text is recomputed
                    // from the two stored calendars.
                    updateDurationText();
                }
            }).setType(new boolean[]{true, true, true, true, true, false})
                    .setCancelColor(getResources().getColor(R.color.dark_gray))
                    .setSubmitColor(getResources().getColor(R.color.colorPrimaryAccent)).build();
        }
        // Opens the picker on the value being edited rather than on whatever was picked last.
        datePicker.setDate(selectingStartTime ? startCalendar : endCalendar);
        datePicker.show();
    }

    /**
     * Fills the two start views with the month and day, such as 06-01, and with the weekday
     * followed by the 24-hour time.
     */
    private void updateStartTimeViews() {
        String startDate = DateUtils.formatDate(startCalendar.getTime(), "MM-dd");
        String startTimeAndWeek = new StringBuilder().append(DateUtils.formatWeekday(startCalendar.getTime()))
                .append(" ")
                .append(DateUtils.formatDate(startCalendar.getTime(), "HH:mm")).toString();

        tvStartDate.setText(startDate);
        tvStartTimeAndWeek.setText(startTimeAndWeek);
    }

    /**
     * Uses the same layout as the start views, for the end calendar.
     */
    private void updateEndTimeViews() {
        String endDate = DateUtils.formatDate(endCalendar.getTime(), "MM-dd");
        String endTimeAndWeek = new StringBuilder().append(DateUtils.formatWeekday(endCalendar.getTime()))
                .append(" ")
                .append(DateUtils.formatDate(endCalendar.getTime(), "HH:mm")).toString();

        tvEndDate.setText(endDate);
        tvEndTimeAndWeek.setText(endTimeAndWeek);
    }

    /**
     * Treats index 0 as days, 1 as hours and 2 as minutes, and skips zero parts. Example: [1, 0,
     * 30] gives 1天30分钟; if all three are zero the text is empty.
     */
    private void updateDurationText() {
        int[] betweenArray = DateUtils.daysHoursMinutesBetween(startCalendar.getTime(), endCalendar.getTime());
        StringBuilder builder = new StringBuilder();
        if (betweenArray[0] > 0) {
            builder.append(betweenArray[0]).append("天");
        }
        if (betweenArray[1] > 0) {
            builder.append(betweenArray[1]).append("小时");
        }
        if (betweenArray[2] > 0) {
            builder.append(betweenArray[2]).append("分钟");
        }
        tvDuration.setText(builder);
    }

    /**
     * Fixed mapping of the three live type names to ids; the id is what ApplyInfo.type receives.
     */
    private ArrayMap<String, Integer> createLiveTypeMap() {
        ArrayMap<String, Integer> liveMap = new ArrayMap<>();
        liveMap.put("课程", 1);
        liveMap.put("赛事", 2);
        liveMap.put("活动", 3);
        return liveMap;
    }

    /**
     * Copies the keys in iteration order; an ArrayMap need not iterate in insertion order, but
     * names are always looked up again by value, so their position does not affect the id.
     */
    private String[] keysToArray(ArrayMap<String, Integer> liveMap) {
        String[] liveTypes = new String[liveMap.size()];
        int i = 0;
        for (Map.Entry<String, Integer> entry : liveMap.entrySet()) {
            liveTypes[i++] = entry.getKey();
        }
        return liveTypes;
    }

    // 提交申请直播
    private void submitLive() {
        // 直播标题，不能为空
        String title = etTitle.getText().toString().trim();
        // 观看人数，不能为空
        String watchNum = etWatcherNum.getText().toString().trim();
        // 直播描述，不能为空
        String desc = etDesc.getText().toString().trim();
        // 费用
        String duration = etFee.getText().toString().trim();

        // Empty fee fields are replaced with "0" before validation, so for this caller the
        // emptiness guards in checkInput never skip the fee parsing.
        String vodFee = etVodFee.getText().toString().trim();

        String fee = TextUtils.isEmpty(duration) ? "0" : duration;

        if (TextUtils.isEmpty(vodFee)) {
            vodFee = "0";
        }

        if (!checkInput(title, watchNum, desc, fee, vodFee)) {
            return;
        }

        String startTime = DateUtils.formatDate(startCalendar.getTime(), "yyyy-MM-dd HH:mm:ss");
        String endTime = DateUtils.formatDate(endCalendar.getTime(), "yyyy-MM-dd HH:mm:ss");
        // Turns the two-decimal amount into a whole number of hundredths. Example: "12.34" parses
        // to a float, times 100 is about 1234.0, and rounding half up at scale 0 gives 1234, which
        // absorbs any float error.
        fee = String.valueOf(Float.parseFloat(fee) * 100);
        BigDecimal bigDecimal = new BigDecimal(fee);
        int feeInt = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();

        int vodFeeInt = 0;
        // The VOD price is converted only while the checkbox is on; otherwise 0 is sent whatever
        // the field contains.
        if (isVodEnable) {
            vodFee = String.valueOf(Float.parseFloat(vodFee) * 100);
            BigDecimal vod = new BigDecimal(vodFee);
            vodFeeInt = vod.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        }

        // ApplyInfo is an inner class of the presenter, so it has to be created from this
        // presenter instance.
        ApplyLivePresenter.ApplyInfo applyInfo = ((ApplyLivePresenter) presenter).new ApplyInfo();
        applyInfo.name = title;
        // Relies on checkInput having confirmed a chosen type and category; neither index can be
        // -1 here.
        applyInfo.type = liveTypeMap.get(liveTypeNames[selectedTypeIndex]);
        applyInfo.categoryId = courseCategories.get(selectedCourseIndex).id;
        // Form values go into these ApplyInfo fields: the watcher count into price, the fee in
        // hundredths into duration, the VOD flag into agreed and the VOD price in hundredths into
        // pageCount.
        applyInfo.price = Integer.parseInt(watchNum);
        applyInfo.introduction = desc;
        applyInfo.contact = startTime;// 直播开始时间
        applyInfo.phone = endTime;// 直播结束时间
        applyInfo.duration = feeInt;
        applyInfo.agreed = isVodEnable;
        applyInfo.pageCount = vodFeeInt;
        ((ApplyLivePresenter) presenter).submitApply(getUserToken(), applyInfo, coverFiles);
    }

    /**
     * Runs its checks in a fixed order and shows only the first problem as a toast: title; watcher
     * count present and parseable as an int; VOD fee (only if enabled) and fee parseable as
     * floats; description; live type; course category. The fee arrives in the parameter named
     * duration.
     */
    private boolean checkInput(String title, String watchNum, String desc, String duration, String vodFee) {
        int errResId;
        if (TextUtils.isEmpty(title)) {
            errResId = R.string.user_pls_enter_live_title;
        } else if (TextUtils.isEmpty(watchNum)) {
            errResId = R.string.user_pls_enter_expected_watcher_num;
        } else {
            try {
                // A count that is not numeric or is outside the int range, such as 3000000000,
                // shows its own message and returns at once.
                Integer.parseInt(watchNum);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                errResId = R.string.user_expected_watcher_num_illegal;
                TipsUtils.showShortToast(getString(errResId));
                return false;
            }

            try {
                if (!TextUtils.isEmpty(vodFee) && isVodEnable) {
                    Float.parseFloat(vodFee);
                }

                if (!TextUtils.isEmpty(duration)) {
                    Float.parseFloat(duration);
                }

                if (TextUtils.isEmpty(desc)) {
                    errResId = R.string.user_pls_enter_live_desc;
                } else if (liveTypeMap == null || liveTypeNames == null || selectedTypeIndex == -1 || liveTypeMap.get(liveTypeNames[selectedTypeIndex]) == null) {
                    errResId = R.string.user_pls_select_live_type;
                } else if (courseCategories == null || selectedCourseIndex == -1) {
                    errResId = R.string.user_pls_select_course_type;
                } else {
                    return true;
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                // A fee that fails to parse, from either field, lands here and uses the shared
                // toast below.
                errResId = R.string.user_pls_enter_legal_fee;
            }
        }
        TipsUtils.showShortToast(getString(errResId));
        return false;
    }

    /**
     * Sets RESULT_OK for the caller that started this screen with a request code, then closes the
     * screen.
     */
    public void onSubmitSuccess() {
        TipsUtils.showShortToast(getString(R.string.user_option_success));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 封面图片的选择回调
        if (requestCode == REQUEST_COVER_IMAGE && resultCode == RESULT_OK && data != null) {
            // The selector returns its paths under the "select_result" extra; only the first is
            // used because the selector was started in single mode, and an empty result keeps the
            // current cover.
            ArrayList<String> pickedList = data.getStringArrayListExtra("select_result");
            if (pickedList == null || pickedList.isEmpty()) {
                return;
            }
            // The list is reused and cleared, so it never holds more than one file.
            if (coverFiles == null) {
                coverFiles = new ArrayList<>();
            } else {
                coverFiles.clear();
            }
            coverFiles.add(new File(pickedList.get(0)));
            Glide.with(this).load(coverFiles.get(0)).into(ivCover);
            if (ivDeleteCover.getVisibility() == View.GONE) {
                ivDeleteCover.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public IPresenter getPresenter() {
        // Each call creates a new ApplyLivePresenter; the casts of presenter elsewhere in this
        // class depend on it being of that type.
        return createPresenter();
    }

    /**
     * Caches the list so that later taps skip the request, then shows the dialog.
     */
    public void onCourseCategoriesLoaded(List<CourseCategoryEntity> courseCategoryEntities) {
        courseCategories = courseCategoryEntities;
        showCourseCategoryDialog(courseCategoryEntities);
    }

    public ApplyLivePresenter createPresenter() {
        return new ApplyLivePresenter();
    }
}
