/*
 * Receives upload start, progress against a total, success with a key-value result, and failure.
 */
package com.alibaba.sdk.android.vod.upload.internal;

public interface UploadCallback {

    void onStart();

    void onProgress(long progress, long total);

    void onSuccess(String responseKey, String responseValue);

    void onFailure();
}
