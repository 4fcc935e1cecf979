/*
 * Lets the user compose a community post from text, picked pictures and an optional shared item
 * passed in through the "_share" extra. On submit, a post with pictures has its files handed to
 * the presenter's upload first, and publishPost then publishes the post with the uploaded picture
 * ids. A post without pictures is published straight away. Picked pictures come back from
 * MultiImageSelector in onActivityResult and are shown in a five-column grid. onPublishSuccess
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.obvirio.palmteacher.teacher.edu.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.entity.ShareEntity;
import com.obvirio.common.utils.ImageLoaderUtils;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.palmteacher.teacher.edu.R;
import com.obvirio.palmteacher.teacher.edu.entity.FileItem;
import com.obvirio.palmteacher.teacher.edu.social.presenter.PostCommunityPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PostCommunityActivity extends HttpActivity {

    /**
     * Identifies the picture selector's result in onActivityResult.
     */
    private static final int REQUEST_CODE = 1001;
    private LinearLayout shareLayout;
    private ImageView sharePic;
    private TextView shareContent;
    /**
     * Optional shared item; when present, a post with no text and no pictures is still accepted.
     */
    private ShareEntity share;
    private me.nereo.multi_image_selector.a.a<FileItem> picAdapter;
    private RecyclerView picList;
    private EditText contentInput;
    /**
     * Trimmed text saved by submit and read again by publishPost after the upload step.
     */
    private String content;

    /**
     * The caller's requestCode lets it receive the RESULT_OK set in onPublishSuccess.
     */
    public static final void startPostActivity(Activity activity, int requestCode, ShareEntity item) {
        ARouter.getInstance()
                .build("/edu/postcommunityactivity")
                .withSerializable("_share", item)
                .navigation(activity, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_activity_post_community);
        share = (ShareEntity) getIntent().getSerializableExtra("_share");

        initToolbar();
        contentInput = (EditText) findViewById(R.id.et_post_community);
        picList = (RecyclerView) findViewById(R.id.rv_post_community_add_pic);

        shareLayout = (LinearLayout) findViewById(R.id.ll_post_community_share);
        sharePic = (ImageView) findViewById(R.id.iv_post_community_share_pic);
        shareContent = (TextView) findViewById(R.id.tv_post_community_share_content);
        if (share != null) {
            showShare();
        }

        initPicList();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView title = (TextView) findViewById(R.id.tv_toolbar_title);
        title.setText(getString(R.string.edu_post));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.edu_comfirm_post);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.confirm_post) submit();
                return false;
            }
        });
    }

    private void showShare() {
        shareLayout.setVisibility(View.VISIBLE);
        // Without a picture only the image view is hidden; the title is still shown.
        if (TextUtils.isEmpty(share.pic)) {
            sharePic.setVisibility(View.GONE);
        } else {
            ImageLoaderUtils.loadImage(this, share.pic, sharePic, R.drawable.image_null_default);
        }
        shareContent.setText(share.title);
    }

    private void submit() {
        content = contentInput.getText().toString().trim();
        List<FileItem> picList = picAdapter.a();
        // Rejected only when all three are empty. Text is trimmed first, so whitespace-only text
        // counts as empty.
        if (share == null && TextUtils.isEmpty(content) && (picList == null || picList.isEmpty())) {
            TipsUtils.showShortToast(getString(R.string.edu_post_community_empty_tips));
            return;
        }

        // Pictures are uploaded first, the post is published once they are up
        if (picList != null && !picList.isEmpty()) {
            List<File> files = new ArrayList<>();
            for (int i = 0; i < picList.size(); i++) {
                files.add(picList.get(i).file);
            }
            // The text is not sent here; publishPost sends it later together with the picture ids.
            setLoadingText("上传中...");
            ((PostCommunityPresenter) presenter).uploadFiles(getUserToken(), files);
        } else {
            // With no pictures the post is published directly, with null picture ids.
            setLoadingText("发布中...");
            ((PostCommunityPresenter) presenter).publish(getUserToken(), content, null, share);
        }
    }

    private void initPicList() {
        picAdapter = new me.nereo.multi_image_selector.a.a<FileItem>(this, 5) {
            @Override
            protected void a(ImageView view, FileItem fileItem) {
                // Screen width minus six 12dp gaps, split across five columns. Example: at 1080px
                // width and density 3 (12dp = 36px), (1080 - 216) / 5 = 172px per square cell.
                int width = (UIUtils.getScreenWidth() - UIUtils.dp2px(12.0F) * 6) / 5;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = width;
                params.height = width;
                view.setLayoutParams(params);
                // name holds the file path set in onActivityResult.
                Glide.with(PostCommunityActivity.this).load(fileItem.name).into(view);
            }
        };
        picAdapter.a(new me.nereo.multi_image_selector.a.a.c() {
            @Override
            public void a() {
                List<FileItem> list = picAdapter.a();
                // Only the remaining slots can be picked: with 2 pictures already chosen the
                // selector allows 3, and with a null list it allows 5.
                int number = list != null ? 5 - list.size() : 5;
                me.nereo.multi_image_selector.MultiImageSelector.create().showCamera(true).count(number).multi().start(PostCommunityActivity.this, REQUEST_CODE);
            }
        });

        // Five columns, matching the width computed for each cell.
        picList.setLayoutManager(new GridLayoutManager(this, 5));
        picList.setAdapter(picAdapter);
    }

    @Override
    public IPresenter getPresenter() {
        // A new presenter instance is created on every call.
        return createPresenter();
    }

    /**
     * Reuses the content saved by the last submit and passes the ids on unchanged.
     */
    public void publishPost(String picIds) {
        setLoadingText("发布中...");
        ((PostCommunityPresenter) presenter).publish(getUserToken(), content, picIds, share);
    }

    public PostCommunityPresenter createPresenter() {
        return new PostCommunityPresenter();
    }

    public void onPublishSuccess() {
        TipsUtils.showShortToast(getString(R.string.edu_successful_opreation));
        // Tells the caller started through startPostActivity that a post was published.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            List<String> paths = data.getStringArrayListExtra("select_result");
            if (paths != null && !paths.isEmpty()) {
                for (int i = 0; i < paths.size(); i++) {
                    FileItem item = new FileItem();
                    item.name = paths.get(i);
                    // name and file both come from the same path: Glide loads the name, and submit
                    // uploads the file.
                    item.file = new File(item.name);
                    picAdapter.a(item);
                }
            }
        }
    }
}
