/*
 * Drives uploads: init prepares the controller, setOssClient supplies the OSS client, and upload
 * runs a task that reports through an UploadCallback; resume, pause and cancel control that task.
 */
package com.alibaba.sdk.android.vod.upload.internal;

import com.alibaba.sdk.android.oss.OSS;

import com.alibaba.sdk.android.vod.upload.model.UploadRequest;
import com.alibaba.sdk.android.vod.upload.model.UploadTask;

public interface UploadController {

    void init();

    void setOssClient(OSS ossClient);

    void upload(UploadTask uploadTask, UploadCallback callback);

    void resume(UploadRequest mediaInfo);

    void pause();

    void cancel();
}
