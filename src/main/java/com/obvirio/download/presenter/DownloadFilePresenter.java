/*
 * Marks the row as started at 0 before subscribing, then maps the RxDownload stream onto the
 * activity: each status sets the row's percent, an error marks it failed and completion sets it to
 * 100. Each callback checks view for null before touching the activity. view has to be a
 * SmallFileDownloadActivity, or the casts throw ClassCastException.
 */
package com.obvirio.download.presenter;

import com.obvirio.common.base.impl.IHttpView;
import com.obvirio.common.base.model.BaseModel;
import com.obvirio.common.base.presenter.HttpPresenter;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.download.DownloadSubscriber;
import com.obvirio.download.SmallFileDownloadActivity;
import com.obvirio.download.model.RxDownload;
import com.obvirio.download.model.entity.DownloadStatus;

/**
 * Downloads one file of SmallFileDownloadActivity's list into a folder, reporting its progress
 * to that row; a failed download marks the row.
 */
public class DownloadFilePresenter extends HttpPresenter<IHttpView, BaseModel> {

    @Override
    public BaseModel getModel() {
        return new BaseModel();
    }

    /**
     * The first call on view is not null-checked, so view must be set when download is called.
     */
    public void download(String url, String dir, String fileName, final int position) {
        ((SmallFileDownloadActivity) view).startItemDownload(position);
        // RxDownload takes url, save name and folder in that order, which is why fileName comes
        // before dir here.
        RxDownload.getInstance(((SmallFileDownloadActivity) view)).download(url, fileName, dir)
                .compose(ScheduleTransformer.<DownloadStatus>schedulersForObservable())
                .subscribe(new DownloadSubscriber<DownloadStatus>() {
                    @Override
                    protected void onStatusUpdate(DownloadStatus status) {
                        // The cast truncates: 42.9% shows as 42.
                        if (view != null) {
                            ((SmallFileDownloadActivity) view).updateProgress(position, (int) status.getPercentNumber());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (view != null) {
                            ((SmallFileDownloadActivity) view).markItemFailed(position);
                        }
                    }

                    // Sets the row to 100 whatever the last status was; RxDownload's final status
                    // already gives 100% just before.
                    @Override
                    public void onComplete() {
                        if (view != null) {
                            ((SmallFileDownloadActivity) view).onDownloadSuccess(position);
                        }
                    }
                });
    }
}
