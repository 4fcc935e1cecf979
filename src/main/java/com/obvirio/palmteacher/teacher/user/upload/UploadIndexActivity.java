/*
 * Entry screen that offers a video or an audio upload. Tapping either option opens UploadActivity
 * with the matching type, 1 or 2, and the toolbar arrow simply goes back.
 */
package com.obvirio.palmteacher.teacher.user.upload;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.view.BasePortraitActivity;
import com.obvirio.palmteacher.teacher.user.R;

/**
 * 课上传首页，区分音频视频上传
 */
public class UploadIndexActivity extends BasePortraitActivity implements View.OnClickListener {

    private TextView videoTypeView;
    private TextView audioTypeView;

    public static final void startUploadIndex() {
        // Opens this screen through its router path, with no extras.
        ARouter.getInstance().build("/user/uploadindexactivity").navigation();
    }

    private void bindClickListeners() {
        audioTypeView.setOnClickListener(this);
        videoTypeView.setOnClickListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_upload_index);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes straight back; this screen has no upload state that needs a confirmation.
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // type stays -1 for any other view, and then nothing is launched.
        int type = -1;
        int id = v.getId();
        if (id == R.id.tv_upload_index_video) {
            type = 1;
        } else if (id == R.id.tv_upload_index_audio) {
            type = 2;
        }

        if (type != -1) {
            UploadActivity.startUploadActivity(type);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_upload_index);

        initToolbar();

        videoTypeView = (TextView) findViewById(R.id.tv_upload_index_video);
        audioTypeView = (TextView) findViewById(R.id.tv_upload_index_audio);

        bindClickListeners();
    }
}
