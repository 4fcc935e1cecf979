package com.alibaba.sdk.android.vod.upload.model;

/**
 * Stand-in for the Aliyun VOD SDK (see VODSVideoUploadClientImpl): a video's title and description.
 */
public class SvideoInfo {

    private String title;
    private String desc;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
