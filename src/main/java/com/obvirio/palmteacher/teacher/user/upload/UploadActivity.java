/*
 * Collects a course's media file, cover, title, price, description and categories, then hands them
 * to UploadPresenter, which uploads through a VODSVideoUploadClientImpl created together with the
 * presenter. uploadType comes from the "_type" extra. It decides which fields are shown and
 * validated, and whether audio or video files are offered. Clicks open pickers or dialogs that
 * fill the selection fields. submitUpload validates them, builds a VideoInfo and sets the
 * uploading flag, which blocks further clicks and makes back navigation ask for confirmation.
 * onUploadEvent, onUploadFailed and onUploadSuccess report progress and the outcome, while the
 * lifecycle callbacks pause, resume and release the shared upload client.
 */
package com.obvirio.palmteacher.teacher.user.upload;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.utils.LogUtils;
import com.obvirio.common.utils.MathUtils;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UriUtils;
import com.obvirio.common.widget.TwoDecimalsInputFilter;
import com.obvirio.common.widget.dialog.BottomDialog;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.adapter.CourseTypeAdapter;
import com.obvirio.palmteacher.teacher.user.entity.CourseCategoryEntity;
import com.obvirio.palmteacher.teacher.user.upload.presenter.UploadPresenter;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * 课程音视频信息上传
 */
public class UploadActivity extends HttpActivity<UploadPresenter> implements View.OnClickListener {
    private static final String TAG = "UploadActivity";

    /**
     * Request codes that let onActivityResult tell the cover picker's result from the media file
     * picker's result.
     */
    private static final int REQUEST_SELECT_COVER = 1000;
    private static final int REQUEST_SELECT_FILE = 1001;

    private FrameLayout coverLayout;
    private ImageView coverImage;
    private EditText titleInput;
    private TextView contentCategoryView;
    private TextView courseCategoryView;
    private EditText priceInput;
    private EditText descInput;
    private EditText audioTxtInput;
    private TextView fileNameView;
    private TextView addFileView;
    private ProgressBar progressBar;
    private TextView percentageView;
    private Button submitButton;

    /**
     * Holds at most one cover image; onActivityResult empties it before adding a new pick, and
     * submitUpload sends its first entry as the cover path.
     */
    private List<File> selectedFiles;// 在边选择到的文件
    private List<CourseCategoryEntity> courseCategories;// 课程分类
    /**
     * Maps each content category name to the number that submitUpload sends as VideoInfo.fileSize;
     * chooseVodType builds it lazily.
     */
    private ArrayMap<String, Integer> vodTypeMap;// 内容分类 map
    private BottomDialog categoryDialog;
    private File uploadFile;

    /**
     * Names shown in the content category dialog; selectedVodTypeIndex indexes this array, and -1
     * means nothing has been chosen yet.
     */
    private String[] vodTypeNames;
    private int selectedVodTypeIndex = -1;
    /**
     * Position in courseCategories picked in the bottom dialog, or -1 before any pick.
     */
    private int selectedCategoryIndex = -1;

    /**
     * Set only in createUploadPresenter; onPause, onResume and onDestroy use it without a null
     * check, so the presenter must exist before those callbacks run.
     */
    private VODSVideoUploadClientImpl uploadClient;
    private int uploadType;
    /**
     * True from submitUpload until onUploadFailed or onUploadSuccess; while it is set, onClick
     * ignores taps and back navigation asks for confirmation.
     */
    private boolean uploading;

    /**
     * 验证输入内容
     */
    private boolean validateInput(String title, String audioTxt, String desc, String price) {
        // Checks run in a fixed order and only the first failure is reported: file, title, audio
        // text (audio only), price, description, content category (non-audio only), course
        // category. -1 means every check passed; otherwise one toast shows that message and false
        // is returned.
        int message = -1;
        if (uploadFile == null) {
            message = R.string.user_pls_select_upload_file;
        } else if (TextUtils.isEmpty(title)) {
            message = R.string.user_pls_input_title;
        } else if (uploadType == 2 && TextUtils.isEmpty(audioTxt)) {
            message = R.string.user_pls_input_audio_txt;
        } else {
            // An empty or malformed price makes parseFloat throw, which selects the fee message,
            // and the remaining checks run only when the price parsed.
            try {
                Float.parseFloat(price);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                message = R.string.user_pls_enter_legal_fee;
            }

            if (message == -1) {
                // The content category is needed only for non-audio uploads, and the chosen name
                // must still map to a value; the course category index must fall inside the loaded
                // list.
                if (TextUtils.isEmpty(desc)) {
                    message = R.string.user_pls_input_desc;
                } else if (uploadType != 2 && (vodTypeMap == null || vodTypeNames == null
                        || selectedVodTypeIndex == -1
                        || vodTypeMap.get(vodTypeNames[selectedVodTypeIndex]) == null)) {
                    message = R.string.user_pls_select_vod_type;
                } else if ((courseCategories == null || selectedCategoryIndex == -1 || selectedCategoryIndex > courseCategories
                        .size() - 1)) {
                    message = R.string.user_pls_select_course_type;
                }
            }
        }

        if (message != -1) {
            TipsUtils.showShortToast(getString(message));
            return false;
        }

        return true;
    }

    /**
     * 提取内容分类名称
     */
    private String[] mapKeys(ArrayMap<String, Integer> vodTypeMap) {
        // Keys are copied in the map's own iteration order, which for ArrayMap follows key hashes
        // rather than insertion order, so the dialog order can differ from createVodTypeMap.
        String[] keys = new String[vodTypeMap.size()];
        int i = 0;
        for (Map.Entry<String, Integer> entry : vodTypeMap.entrySet()) {
            keys[i] = entry.getKey();
            ++i;
        }

        return keys;
    }

    /**
     * 显示课程分类（底部 Dialog）
     */
    private void showCourseCategories(List<CourseCategoryEntity> data) {
        // The dialog and its adapter are built once, from the list passed on the first call; later
        // calls only show that same dialog again.
        if (categoryDialog == null) {
            RecyclerView recyclerView = new RecyclerView(this);
            final int pageOffset = getResources().getDimensionPixelOffset(R.dimen.page_padding_left_right);
            recyclerView.setPadding(pageOffset, pageOffset, pageOffset, pageOffset);
            final CourseTypeAdapter adapter = new CourseTypeAdapter(data);
            // Three-column grid of categories, padded on every side by the page's horizontal
            // padding.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            recyclerView.setAdapter(adapter);
            recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {

                // Item view activated by the previous pick, so only one item at a time shows as
                // selected.
                private View lastView;

                @Override
                public void onSimpleItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                    // Tapping the already selected item does nothing and leaves the dialog open.
                    if (position == selectedCategoryIndex) {
                        return;
                    }

                    if (lastView != null) {
                        lastView.setActivated(false);
                    }

                    // The position drives the adapter's highlight and is also the index into
                    // courseCategories that validateInput and submitUpload read.
                    selectedCategoryIndex = position;
                    adapter.setSelectedPosition(position);
                    courseCategoryView.setText(courseCategories.get(position).name);
                    view.setActivated(true);
                    lastView = view;
                    categoryDialog.dismiss();
                }
            });
            categoryDialog = new BottomDialog(this);
            categoryDialog.setContentView(recyclerView);
        }

        categoryDialog.show();
    }

    /**
     * 启动 {@link UploadActivity}
     *
     * @param type
     * 上传类型，可选值包括：
     * 1、视频
     * 2、音频
     */
    public static final void startUploadActivity(int type) {
        // The type travels as the "_type" extra, which onCreate reads with a default of 1.
        ARouter.getInstance().build("/user/uploadactivity").withInt("_type", type).navigation();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView titleView = (TextView) findViewById(R.id.tv_toolbar_title);
        titleView.setText(R.string.user_supplement_publish_data);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While an upload runs, the toolbar arrow asks for confirmation instead of leaving
                // at once.
                if (uploading) {
                    showExitConfirm();
                } else {
                    onBackPressed();
                }
            }
        });
    }

    private void bindClickListeners() {
        coverLayout.setOnClickListener(this);
        courseCategoryView.setOnClickListener(this);
        addFileView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        contentCategoryView.setOnClickListener(this);
    }

    private void submitUpload() {
        // Every field is trimmed, so input made only of spaces counts as empty in validateInput.
        String title = titleInput.getText().toString().trim();
        String price = priceInput.getText().toString().trim();
        String desc = descInput.getText().toString().trim();
        String audioTxt = audioTxtInput.getText().toString().trim();

        if (!validateInput(title, audioTxt, desc, price)) {
            return;
        }

        // VideoInfo is an inner class of the presenter, so it is created from the presenter
        // instance.
        UploadPresenter.VideoInfo info = presenter.new VideoInfo();
        // The price is multiplied by 100, turned into a decimal string and rounded half-up to an
        // integer, e.g. "12.5" gives 1250.0 and then 1250; the result goes into the duration
        // field. Building the BigDecimal from String.valueOf uses the float's short decimal form
        // rather than its exact binary value.
        float price2Float = Float.parseFloat(price);// 单位转换为分
        info.duration = new BigDecimal(String.valueOf(100.0f * price2Float)).setScale(0, BigDecimal.ROUND_HALF_UP)
                .intValue();
        info.title = title;
        info.description = desc;
        info.tags = audioTxt;
        // Only uploads of type 1 are marked public.
        info.isPublic = uploadType == 1;
        if (selectedFiles != null && !selectedFiles.isEmpty()) {
            info.coverUrl = selectedFiles.get(0).getAbsolutePath();
        }
        info.videoPath = uploadFile.getAbsolutePath();
        // Audio uploads send a fixed fileSize of 1; other types send the number mapped to the
        // chosen content category, which validateInput has confirmed exists.
        if (uploadType == 2) {
            info.fileSize = 1;
        } else {
            info.fileSize = vodTypeMap.get(vodTypeNames[selectedVodTypeIndex]);
        }
        info.categoryId = courseCategories.get(selectedCategoryIndex).id;
        // fileType is 2 for every upload type.
        info.fileType = 2;

        // Set before startUpload so clicks and back navigation stay guarded for the whole upload.
        uploading = true;
        addFileView.setText(R.string.user_uploading);
        presenter.startUpload(getUserToken(), info);
    }

    private void chooseFile() {
        // Opens the system chooser for openable audio or video content, depending on uploadType;
        // the pick returns to onActivityResult under REQUEST_SELECT_FILE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(uploadType == 2 ? "audio/*" : "video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooser = Intent.createChooser(intent, "选择上传文件");
        startActivityForResult(chooser, REQUEST_SELECT_FILE);
    }

    /**
     * 选择内容分类
     */
    private void chooseVodType() {
        // The map and the name array are built once and reused, so selectedVodTypeIndex keeps
        // pointing at the same name between openings.
        if (vodTypeMap == null || vodTypeMap.isEmpty()) {
            vodTypeMap = createVodTypeMap();
        }

        if (vodTypeNames == null || vodTypeNames.length == 0) {
            vodTypeNames = mapKeys(vodTypeMap);
        }

        // Passing selectedVodTypeIndex pre-checks the last choice; -1 leaves every item unchecked.
        new AlertDialog.Builder(this).setTitle(R.string.user_pls_select_vod_type).setSingleChoiceItems(vodTypeNames, selectedVodTypeIndex,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap records the index and closes the dialog at once, with no separate
                        // confirm step.
                        selectedVodTypeIndex = which;
                        contentCategoryView.setText(vodTypeNames[which]);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Values 1 to 5 are what submitUpload sends as fileSize for the chosen category.
     */
    private ArrayMap<String, Integer> createVodTypeMap() {
        ArrayMap<String, Integer> vodTypeMap = new ArrayMap<String, Integer>();
        vodTypeMap.put("课程", 1);
        vodTypeMap.put("赛事", 2);
        vodTypeMap.put("活动", 3);
        vodTypeMap.put("名师", 4);
        vodTypeMap.put("机构", 5);
        return vodTypeMap;
    }

    private void loadCourseCategories() {
        // The list is fetched only once; setCourseCategories stores it and opens the dialog, and
        // later taps reuse the stored list.
        if (courseCategories == null) {
            presenter.loadCourseCategories(getUserToken());
        } else {
            showCourseCategories(courseCategories);
        }
    }

    private void showExitConfirm() {
        // Not cancelable, so only the buttons close it; confirming calls onBackPressed, and
        // cancelling only dismisses the dialog.
        new AlertDialog.Builder(this).setTitle(R.string.user_back_tips).setMessage(R.string.user_uploading_will_break_up_if_quit)
                .setCancelable(false).setPositiveButton(R.string.user_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
            }
        }).setNegativeButton(R.string.user_cancel, null).show();
    }

    @Override
    public UploadPresenter getPresenter() {
        // Each call creates a new upload client and presenter through createUploadPresenter,
        // replacing uploadClient.
        return createUploadPresenter();
    }

    public void onUploadEvent(UploadPresenter.UploadStatus uploadStatus) {
        int message;
        // Three codes are handled. One updates the progress bar and percentage text and returns
        // without a toast. Two others show a toast, and any other code is ignored.
        switch (uploadStatus.getCode()) {
            case 2000:
                message = R.string.user_auto_try_agin_success;
                break;
            case 2004:
                // The bar gets the progress truncated to an int, while the text shows it formatted
                // to two decimals with a percent sign appended.
                progressBar.setProgress((int) uploadStatus.getProgress());
                percentageView.setText(String.format(Locale.getDefault(), "%s%%", MathUtils
                        .formatTwoDecimals(uploadStatus.getProgress())));
                return;
            case 2003:
                message = R.string.user_upload_error_auto_try_agin;
                break;
            default:
                return;
        }

        TipsUtils.showShortToast(getString(message));
    }

    public void setCourseCategories(List<CourseCategoryEntity> data) {
        // Caching the list here stops loadCourseCategories from fetching it again.
        this.courseCategories = data;
        showCourseCategories(data);
    }

    public UploadPresenter createUploadPresenter() {
        // The client is initialised before the presenter receives it; onDestroy releases it.
        uploadClient = new VODSVideoUploadClientImpl(getApplicationContext());
        uploadClient.init();
        return new UploadPresenter(uploadClient);
    }

    public void onUploadFailed() {
        // Clearing the flag lets the form be edited and submitted again; the add-file view swaps
        // its uploading text for the failure text.
        hideLoading();
        uploading = false;
        addFileView.setText(R.string.user_upload_failed);
        TipsUtils.showShortToast(getString(R.string.user_upload_failed));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_COVER) {
            if (resultCode == RESULT_OK && data != null) {
                List<String> select = data.getStringArrayListExtra("select_result");
                // Only the first returned path is kept, replacing any earlier cover, and Glide
                // loads it into the cover preview.
                if (select != null && !select.isEmpty()) {
                    if (selectedFiles == null) {
                        selectedFiles = new ArrayList<File>();
                    } else {
                        selectedFiles.clear();
                    }
                    selectedFiles.add(new File(select.get(0)));
                    Glide.with(this).load(selectedFiles.get(0)).into(coverImage);
                }
            }
        } else if (requestCode == REQUEST_SELECT_FILE) {
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                LogUtils.debug(TAG, "File Uri: " + (uri == null ? "" : uri.toString()));
                if (uri != null) {
                    // A Uri that yields no file path leaves uploadFile unchanged.
                    String filePath = UriUtils.getPath(this, uri);
                    LogUtils.debug(TAG, filePath == null ? "获取路劲失败" : filePath);
                    if (!TextUtils.isEmpty(filePath)) {
                        uploadFile = new File(filePath);
                        // This local builder shadows the uploading field; the flag itself is not
                        // changed here.
                        SpannableStringBuilder uploading = new SpannableStringBuilder(uploadFile.getName());
                        fileNameView.getPaint().measureText(uploading.toString());
                        uploading.append("\n\n");
                        // index and endIndex bound only the appended warning, so the accent colour
                        // and the 70% size apply to it and leave the file name untouched.
                        int index = uploading.length();
                        uploading.append(getString(R.string.user_pls_do_not_quit_while_uploading));
                        int endIndex = uploading.length();
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R
                                .color.colorPrimaryAccent));
                        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
                        uploading.setSpan(colorSpan, index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        uploading.setSpan(sizeSpan, index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        fileNameView.setText(uploading);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored while an upload runs, including picking another file or
        // submitting again.
        if (uploading) {
            return;
        }

        int id = v.getId();
        if (id == R.id.fl_upload_edit_cover) {
            MultiImageSelector.create().showCamera(true).single().start(this, REQUEST_SELECT_COVER);
        } else if (id == R.id.tv_upload_course_category) {
            loadCourseCategories();
        } else if (id == R.id.tv_upload_add_file) {
            chooseFile();
        } else if (id == R.id.tv_upload_content_category) {
            chooseVodType();
        } else if (id == R.id.btn_upload_submit) {
            submitUpload();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_upload);

        // Defaults to 1 when the extra is missing; only the value 2 switches the form to audio.
        uploadType = getIntent().getIntExtra("_type", 1);

        initToolbar();

        coverLayout = (FrameLayout) findViewById(R.id.fl_upload_edit_cover);
        coverImage = (ImageView) findViewById(R.id.iv_upload_cover);
        titleInput = (EditText) findViewById(R.id.et_upload_title);
        LinearLayout contentTypeLayout = (LinearLayout) findViewById(R.id.ll_upload_content_type);
        contentCategoryView = (TextView) findViewById(R.id.tv_upload_content_category);
        courseCategoryView = (TextView) findViewById(R.id.tv_upload_course_category);
        priceInput = (EditText) findViewById(R.id.et_upload_price);
        descInput = (EditText) findViewById(R.id.et_upload_desc);
        audioTxtInput = (EditText) findViewById(R.id.et_upload_audio_txt);
        fileNameView = (TextView) findViewById(R.id.tv_upload_file_name);
        addFileView = (TextView) findViewById(R.id.tv_upload_add_file);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_upload);
        percentageView = (TextView) findViewById(R.id.tv_upload_percentage);
        submitButton = (Button) findViewById(R.id.btn_upload_submit);
        priceInput.setFilters(new InputFilter[]{new TwoDecimalsInputFilter()});// 用户输入浮点数控制代码

        // Audio uploads show the audio text input and hide the content category row, and other
        // types do the reverse; this matches what validateInput checks.
        if (uploadType == 2) {
            audioTxtInput.setVisibility(View.VISIBLE);
            contentTypeLayout.setVisibility(View.GONE);
        } else {
            audioTxtInput.setVisibility(View.GONE);
            contentTypeLayout.setVisibility(View.VISIBLE);
        }

        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the client created in createUploadPresenter.
        uploadClient.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While uploading, back or home opens the exit confirmation and the event is consumed;
        // otherwise default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && uploading) {
            showExitConfirm();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The upload client is paused and resumed in step with the activity leaving and returning
        // to the foreground.
        uploadClient.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        uploadClient.resume();
    }

    public void onUploadSuccess() {
        // Clearing the flag before finish lets the screen close without the exit confirmation.
        uploading = false;
        TipsUtils.showShortToast(getString(R.string.user_option_success));
        finish();
    }
}
