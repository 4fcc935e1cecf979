/*
 * Lets a repeat upload of the same local file reuse its earlier destination. Records are kept in
 * the OSS_UPLOAD_CONFIG preferences, keyed by file path, and hold the bucket, object, endpoint and
 * the file's MD5. A record is used only while the file's current MD5 still matches it, and
 * clearUploadInfo deletes only a matching record.
 */
package com.alibaba.sdk.android.vod.upload.internal;

import android.content.Context;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.vod.upload.common.utils.Md5Utils;
import com.alibaba.sdk.android.vod.upload.common.utils.UploadInfoStore;
import com.alibaba.sdk.android.vod.upload.model.OSSUploadInfo;
import com.alibaba.sdk.android.vod.upload.model.UploadRequest;

import java.io.File;
import java.lang.ref.WeakReference;

public class ResumableUploadHelper {

    /**
     * Held weakly so that the helper does not keep the Context alive.
     */
    private WeakReference<Context> contextRef;

    public ResumableUploadHelper(Context context) {
        contextRef = new WeakReference<>(context);
    }


    /**
     * 获取可复用的文件信息
     * @return 无法复用时,返回原UploadRequest的文件信息,否则使用文件记录中的文件信息
     * */
    public UploadRequest restoreUploadInfo(UploadRequest mediaInfo) {

        OSSUploadInfo uploadInfo = UploadInfoStore.getUploadInfo(contextRef.get(),
                "OSS_UPLOAD_CONFIG", mediaInfo.getFilePath());
        OSSLog.b("getResumeableFileInfo1" + uploadInfo);
        // A matching record points the request at the recorded bucket, object and endpoint, so the
        // same object is targeted again.
        if (uploadInfo != null &&
                Md5Utils.checkMd5(uploadInfo.getMd5(), new File(mediaInfo.getFilePath()))) {
            OSSLog.b("getResumeableFileInfo2");
            mediaInfo.setBucket(uploadInfo.getBucket());
            mediaInfo.setObject(uploadInfo.getObject());
            mediaInfo.setEndpoint(uploadInfo.getEndpoint());
        } else {
            OSSLog.b("getResumeableFileInfo3");
            // With no usable record, the request's current destination and a fresh MD5 are stored
            // so a later call on the unchanged file can reuse them; a failed save is only printed.
            OSSUploadInfo cacheUploadInfo = new OSSUploadInfo();
            cacheUploadInfo.setBucket(mediaInfo.getBucket());
            cacheUploadInfo.setEndpoint(mediaInfo.getEndpoint());
            cacheUploadInfo.setObject(mediaInfo.getObject());
            cacheUploadInfo.setMd5(Md5Utils.calculateMd5(new File(mediaInfo.getFilePath())));
            try {
                OSSLog.b("getResumeableFileInfo4");
                UploadInfoStore.saveUploadInfo(contextRef.get(),
                        "OSS_UPLOAD_CONFIG", mediaInfo.getFilePath(),
                        cacheUploadInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            OSSLog.b("getResumeableFileInfo5");
        }

        return mediaInfo;
    }


    /**
     *  清除记录
     * */
    public boolean clearUploadInfo(String fileFullName) {
        OSSUploadInfo uploadInfo = UploadInfoStore.getUploadInfo(contextRef.get(),
                "OSS_UPLOAD_CONFIG", fileFullName);
        // Returns false when there is no record or the file has changed since the record was
        // saved; in that case the record is left in place.
        if (uploadInfo != null && Md5Utils.checkMd5(uploadInfo.getMd5(), new File(fileFullName))) {
            return UploadInfoStore.removeUploadInfo(contextRef.get(),
                    "OSS_UPLOAD_CONFIG", fileFullName);
        }
        return false;
    }

}
