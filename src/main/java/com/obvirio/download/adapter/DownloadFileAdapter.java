/*
 * Row state is kept in the progress map, keyed by data position, apart from the entities.
 * startItemDownload, markItemFailed and onDownloadSuccess all go through updateProgress with 0, -1
 * and 100, and updateProgress stores the value and rebinds that row. convert finds its row's state
 * by indexOf on the data, which returns the first match, so two equal entries share the first
 * one's state.
 */
package com.obvirio.download.adapter;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvirio.download.R;
import com.obvirio.download.entity.DownloadFileEntity;

import java.io.File;
import java.util.List;

/**
 * The files of SmallFileDownloadActivity: each row's name, its download's progress or failure, a
 * download button, and an open button once the file is in the download folder.
 */
public class DownloadFileAdapter extends BaseQuickAdapter<DownloadFileEntity, BaseViewHolder> {

    private final String downloadDir;
    /** Progress (0 to 100) of each row that was downloaded; -1 once it failed. */
    private final ArrayMap<Integer, Integer> progress = new ArrayMap<>();

    public DownloadFileAdapter(List<DownloadFileEntity> data, String downloadDir) {
        super(R.layout.item_file_download, data);
        this.downloadDir = downloadDir;
    }

    @Override
    protected void convert(BaseViewHolder helper, DownloadFileEntity item) {
        // Null means the row was never started: the text is blank, the bar is at 0 and the open
        // button is hidden.
        Integer done = progress.get(getData().indexOf(item));
        // The open button shows only at 100 and when the file exists under this name, which is
        // newName when one is set and name otherwise.
        String savedName = TextUtils.isEmpty(item.newName) ? item.name : item.newName;
        helper.setText(R.id.tv_item_file_download_name, item.name)
                .setText(R.id.tv_item_file_download_state, done == null ? "" : done < 0 ? mContext.getString(R.string.download_failed) : done + "%")
                .setGone(R.id.btn_item_file_download_open, done != null && done == 100 && new File(downloadDir, savedName).exists())
                .addOnClickListener(R.id.btn_item_file_download_down)
                .addOnClickListener(R.id.btn_item_file_download_open);
        ((ProgressBar) helper.getView(R.id.pb_item_file_download)).setProgress(done == null || done < 0 ? 0 : done);
    }

    public void startItemDownload(int position) {
        updateProgress(position, 0);
    }

    public void updateProgress(int position, int percent) {
        progress.put(position, percent);
        // position is a data index while notifyItemChanged takes an adapter position, so headers
        // are added: with one header, row 3 rebinds adapter item 4.
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    public void markItemFailed(int position) {
        updateProgress(position, -1);
    }

    public void onDownloadSuccess(int position) {
        updateProgress(position, 100);
    }
}
