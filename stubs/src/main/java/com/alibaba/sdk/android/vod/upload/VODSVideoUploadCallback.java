package com.alibaba.sdk.android.vod.upload;

/**
 * Stand-in for the Aliyun VOD short-video upload SDK (see VODSVideoUploadClientImpl): the upload's
 * progress and outcome.
 */
public interface VODSVideoUploadCallback {
    void onSTSTokenExpried();

    void onUploadProgress(long uploadedSize, long totalSize);

    void onUploadSucceed(String videoId, String imageUrl);

    void onUploadFailed(String code, String message);
}
