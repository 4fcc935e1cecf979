/*
 * Collects an appeal for one complaint as text plus up to POST_IMAGE_COUNT_MAX pictures, then
 * sends it in one or two steps. Pictures come from MultiImageSelector, and onActivityResult wraps
 * each returned path in a SelectedFileEntity and adds it to the grid adapter. submitAppeal sends
 * the appeal at once when there are no pictures; otherwise it uploads the files first, and
 * submitAppealRecord sends the appeal with the resulting image URLs. finishWithResult returns
 * RESULT_OK, which ComplainDetailActivity uses to mark the complaint as waiting.
 */
package com.obvirio.palmteacher.teacher.user.complain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.complain.presenter.PostAppealPresenter;
import com.obvirio.palmteacher.teacher.user.entity.SelectedFileEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我要申诉
 */
public class PostAppealActivity extends HttpActivity {

    /**
     * Used as the selector limit, the grid's column count and the divisor when sizing thumbnails,
     * so changing it affects all three.
     */
    private static final int POST_IMAGE_COUNT_MAX = 5;
    /**
     * Matched in onActivityResult to tell the selector's reply apart from other results.
     */
    private static final int REQUEST_CODE_SELECT_IMAGE = 1000;

    /**
     * Read from the "_complain_id" extra; -1 means it was missing.
     */
    private int complainId;
    private RecyclerView picturesView;
    private EditText     contentEdit;

    /**
     * Stored as a field so it is still available when submitAppealRecord runs after the image
     * upload.
     */
    private String appealDesc;
    /**
     * 图片列表适配器
     */
    private me.nereo.multi_image_selector.a.a<SelectedFileEntity> imageAdapter;

    /**
     * Launches with a request code so the caller gets this activity's result back through
     * onActivityResult.
     */
    public static final void launchForResult(int complainId, Activity activity, int requestCode) {
        ARouter.getInstance()
                .build("/user/postappealactivity")
                .withInt("_complain_id", complainId)
                .navigation(activity, requestCode);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView toolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        toolbarTitle.setText(R.string.user_post_appeal);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_activity_post_appeal);
        initToolbar();

        complainId = getIntent().getIntExtra("_complain_id", -1);

        // With no id the screen stops after the toolbar: no views are bound and the adapter is
        // never created.
        if (complainId == -1) {
            TipsUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }

        contentEdit = (EditText) findViewById(R.id.et_post_appeal);
        picturesView = (RecyclerView) findViewById(R.id.rv_post_appeal_add_pic);
        Button commitButton = (Button) findViewById(R.id.btn_post_appeal);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAppeal();
            }
        });

        initPicGrid();
    }

    private void initPicGrid() {
        imageAdapter = new me.nereo.multi_image_selector.a.a<SelectedFileEntity>(this, POST_IMAGE_COUNT_MAX) {
            @Override
            protected void a(ImageView imageView, SelectedFileEntity picItem) {
                // Leaves a 12 dp gap on each side of every column, six gaps for five columns. If
                // dp2px(12) is 36, a 1080-pixel-wide screen gives (1080 − 216) / 5 = 172 pixels
                // per square thumbnail; integer division drops any remainder.
                int imageWidth = (UIUtils.getScreenWidth() - UIUtils.dp2px(12.0F) * (POST_IMAGE_COUNT_MAX +
                        1)) / POST_IMAGE_COUNT_MAX;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams
                                .WRAP_CONTENT);
                layoutParams.width = imageWidth;
                layoutParams.height = imageWidth;
                imageView.setLayoutParams(layoutParams);
                Glide.with(PostAppealActivity.this)
                        .load(picItem.filePath)
                        .into(imageView);
            }
        };

        imageAdapter.a(new me.nereo.multi_image_selector.a.a.c() {
            @Override
            public void a() {

                // The count passed to the selector is the maximum minus the current list size.
                // With 2 pictures already listed it allows 3 more; with a null list it allows all
                // 5.
                int maxSelectedCount = POST_IMAGE_COUNT_MAX;
                List<SelectedFileEntity> selectedList = imageAdapter.a();
                if (selectedList != null) {
                    maxSelectedCount = POST_IMAGE_COUNT_MAX - selectedList.size();
                }

                me.nereo.multi_image_selector.MultiImageSelector.create()
                        // 是否显示拍摄图片
                        .showCamera(true)
                        //最大可选择图片数量
                        .count(maxSelectedCount)
                        .multi()
                        .start(PostAppealActivity.this, REQUEST_CODE_SELECT_IMAGE);
            }
        });

        // The column count equals the image limit, so a full selection fits on one row at the
        // width computed above.
        picturesView.setLayoutManager(new GridLayoutManager(this, POST_IMAGE_COUNT_MAX));
        picturesView.setAdapter(imageAdapter);
    }

    private void submitAppeal() {
        // Trimmed first, so text that is only whitespace counts as empty and is rejected.
        appealDesc = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(appealDesc)) {
            TipsUtils.showShortToast(getString(R.string.user_pls_input_your_appeal_desc));
            return;
        }

        // The loading state goes up before either branch, since both branches end in a network
        // call.
        setLoadingText("提交中...");
        showLoading();

        List<SelectedFileEntity> selectedPicList = imageAdapter.a();

        // With no pictures the upload step is skipped and the appeal is sent with null for the
        // image URLs.
        if (selectedPicList == null || selectedPicList.isEmpty()) {
            ((PostAppealPresenter) presenter).submitAppeal(getUserToken(), complainId, appealDesc,
                    null);
        } else {
            // Only the File objects go to the upload; the paths are kept in the adapter just for
            // showing thumbnails.
            List<File> imageFiles = new ArrayList<>();
            for (int i = 0; i < selectedPicList.size(); i++) {
                imageFiles.add(selectedPicList.get(i).file);
            }
            ((PostAppealPresenter) presenter).uploadImages(getUserToken(), imageFiles);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_SELECT_IMAGE && resultCode == RESULT_OK) {
            List<String> imagePaths = data.getStringArrayListExtra("select_result");

            // An empty or missing selection changes nothing.
            if (imagePaths == null || imagePaths.isEmpty()) {
                return;
            }

            // Each path is turned into both a display path and a File, because the grid uses
            // filePath and the upload uses file.
            for (int i = 0; i < imagePaths.size(); i++) {
                SelectedFileEntity fileEntity = new SelectedFileEntity();
                fileEntity.filePath = imagePaths.get(i);
                fileEntity.file = new File(fileEntity.filePath);
                imageAdapter.a(fileEntity);
            }
        }
    }

    @Override
    public IPresenter getPresenter() {
        return createPresenter();
    }

    /**
     * onCreate-time calls cast the inherited presenter field to PostAppealPresenter, so this must
     * return that type.
     */
    public PostAppealPresenter createPresenter() {
        return new PostAppealPresenter();
    }

    /**
     * Second step of a submission with pictures: sends the appeal using the stored appealDesc and
     * the URLs of the uploaded images.
     */
    public void submitAppealRecord(String imageUrls) {
        ((PostAppealPresenter) presenter).submitAppeal(getUserToken(), complainId, appealDesc,
                imageUrls);
    }

    /**
     * RESULT_OK is the signal ComplainDetailActivity checks before marking the complaint as
     * waiting.
     */
    public void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }


}
