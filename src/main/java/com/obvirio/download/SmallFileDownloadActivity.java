/*
 * Lists downloadable files passed in as a serialized list and lets the user download or open each
 * one. onCreate picks a download directory, then a RecyclerView adapter renders the list. Tapping
 * download resolves a non-clashing file name and hands the job to DownloadFilePresenter, which
 * reports back through the public progress, failure, start and success methods, each forwarded to
 * the adapter. On success, and when the user taps open, the saved file's path is rebuilt from the
 * item's newName or name and opened with an app that matches its MIME type.
 */
package com.obvirio.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvirio.common.Constant;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.utils.FileUtil;
import com.obvirio.common.utils.MimeUtils;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.download.adapter.DownloadFileAdapter;
import com.obvirio.download.entity.DownloadFileEntity;
import com.obvirio.download.presenter.DownloadFilePresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.List;

public class SmallFileDownloadActivity extends HttpActivity {
    private RecyclerView recyclerView;
    private List<DownloadFileEntity> fileList;
    private String downloadDir;
    private DownloadFileAdapter adapter;

    private void startDownload(String url, String fileName, int downloadPosition) {
        // Relative URLs are resolved against a fixed resource base. Anything starting with http,
        // including https, is used as is.
        if (!url.startsWith("http")) {
            url = "http://api.app-server.example/resource/site_1/" + url;
        }

        int conflictNum = 0;
        String dstFileName = fileName;
        int dotIndex = fileName.lastIndexOf(".");
        // Appends a counter before the extension until the name is free: report.pdf becomes
        // report(1).pdf, then report(2).pdf, and a name with no dot, such as readme, becomes
        // readme(1). The loop stops once the counter passes 10, so at most eleven renames are
        // tried, and the last name is used even if that file exists.
        while (FileUtil.isFileExists(downloadDir + File.separator + dstFileName)) {
            conflictNum++;
            dstFileName = dotIndex < 0 ? fileName + "(" + conflictNum + ")" : fileName.substring(0, dotIndex) + "(" + conflictNum + ")" + fileName.substring(dotIndex);
            //更新一下新的下载名称
            fileList.get(downloadPosition).newName = dstFileName;
            if (conflictNum > 10) {
                break;
            }
        }


        ((DownloadFilePresenter) presenter).download(url, downloadDir, dstFileName, downloadPosition);
    }

    private void openFile(String fullPath) {
        Intent openFile = new Intent(Intent.ACTION_VIEW);
        // Takes the text after the last dot as the extension, giving pdf for
        // /sdcard/Download/a.pdf. With no dot, lastIndexOf returns -1 and the whole path is used.
        String extension = fullPath.substring(fullPath.lastIndexOf(".") + 1);
        Uri uri;
        // setFlags replaces any earlier flags, so the intent carries only the read grant on API 24
        // and above, and only NEW_TASK below that.
        if (Build.VERSION.SDK_INT >= 24) {
            //添加打开文件时读权限
            openFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", new File(fullPath));
        } else {
            uri = Uri.fromFile(new File(fullPath));
            openFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        String mimeType = MimeUtils.getMimeType(extension);
        // With no known MIME type the file isn't launched at all; only a toast is shown.
        if (TextUtils.isEmpty(mimeType)) {
            TipsUtils.showShortToast(getString(R.string.down_unkonw_mime_type_for_file));
        } else {
            openFile.setDataAndType(uri, mimeType);
            //检查是否有能打开这个文件的应用
            if (openFile.resolveActivity(getPackageManager()) == null) {
                //执行不了, 提示用户该文件没有能打开的应用
                showNoAppDialog(extension);
            } else {
                startActivity(openFile);
            }
        }
    }

    private void showNoAppDialog(String extension) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("抱歉，您手机暂没有能打开文件格式为" + extension + "的应用").setCancelable(true).show();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView tvToolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText("文件下载");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRecyclerView() {
        // Click positions are used directly as indexes into fileList, so the adapter's rows must
        // stay in the same order as that list.
        adapter = new DownloadFileAdapter(fileList, downloadDir);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(UIUtils.dp2px(2.0F)));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {

            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DownloadFileEntity item = fileList.get(position);
                int viewId = view.getId();
                // Only the download and open buttons are handled here; other child views in the
                // row do nothing.
                if (viewId == R.id.btn_item_file_download_down) {
                    startDownload(item.url, item.name, position);
                } else if (viewId == R.id.btn_item_file_download_open) {
                    String name = item.name;
                    //检查是否有重新命名的名字, 如果有, 就使用新的, 否则, 使用原本的
                    String dstFileName = TextUtils.isEmpty(item.newName) ? name : item.newName;
                    String fullPath = downloadDir + File.separator + dstFileName;
                    openFile(fullPath);
                }
            }
        });
    }

    @Override
    public IPresenter getPresenter() {
        // Builds a new presenter on every call. startDownload casts presenter to
        // DownloadFilePresenter, so this must keep returning that type.
        return createPresenter();
    }

    public void updateProgress(int position, int progress) {
        // The null check covers calls that arrive before initRecyclerView has created the adapter;
        // markItemFailed, startItemDownload and onDownloadSuccess guard the same way.
        if (adapter != null) {
            adapter.updateProgress(position, progress);
        }
    }

    /**
     * Left empty so that no loading indicator appears; progress is shown per row through
     * updateProgress.
     */
    @Override
    public void hideLoading() {

    }

    public void markItemFailed(int downloadPosition) {
        if (adapter != null) {
            adapter.markItemFailed(downloadPosition);
        }
    }

    public void startItemDownload(int downloadPosition) {
        if (adapter != null) {
            adapter.startItemDownload(downloadPosition);
        }
    }

    public void onDownloadSuccess(int downloadPosition) {
        TipsUtils.showShortToast("下载成功");
        if (adapter != null) {
            adapter.onDownloadSuccess(downloadPosition);
        }
        // Rebuilds the same path that startDownload saved to, using newName when a clash forced a
        // rename, then opens the file straight away.
        DownloadFileEntity item = fileList.get(downloadPosition);
        String name = item.name;
        //检查是否有重新命名的名字, 如果有, 就使用新的, 否则, 使用原本的
        String dstFileName = TextUtils.isEmpty(item.newName) ? name : item.newName;
        String fullPath = downloadDir + File.separator + dstFileName;
        TipsUtils.showCenterToast("文件保存位置：\n" + fullPath);
        openFile(fullPath);
    }

    @Override
    public void showLoading() {

    }

    public DownloadFilePresenter createPresenter() {
        return new DownloadFilePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_file_download);
        fileList = (List<DownloadFileEntity>) getIntent().getSerializableExtra("_file_list");
        initToolbar();

        // Uses the download subfolder under external storage, and falls back to the storage root
        // when that folder can't be created.
        String mainDirPath = FileUtil.getStorageDir().getAbsolutePath() + Constant.FolderPath.externalDownloadPath;
        boolean success = FileUtil.createDirectories(mainDirPath);
        downloadDir = success ? mainDirPath : FileUtil.getStorageDir().getAbsolutePath();
        recyclerView = (RecyclerView) findViewById(R.id.rv_small_file_download);
        initRecyclerView();
    }
}
