package com.alibaba.sdk.android.vod.upload.session;

import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;

/**
 * Stand-in for the Aliyun VOD SDK (see VODSVideoUploadClientImpl): what one upload sends, with the
 * temporary (STS) credentials it is sent under.
 */
public class VodSessionCreateInfo {

    public String imagePath;
    public String videoPath;
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public String requestId;
    public String expriedTime;
    public SvideoInfo svideoInfo;
    public boolean transcode;
    public VodHttpClientConfig clientConfig;

    public static class Builder {
        private final VodSessionCreateInfo info = new VodSessionCreateInfo();

        public Builder setImagePath(String path) {
            info.imagePath = path;
            return this;
        }

        public Builder setVideoPath(String path) {
            info.videoPath = path;
            return this;
        }

        public Builder setAccessKeyId(String id) {
            info.accessKeyId = id;
            return this;
        }

        public Builder setAccessKeySecret(String secret) {
            info.accessKeySecret = secret;
            return this;
        }

        public Builder setSecurityToken(String token) {
            info.securityToken = token;
            return this;
        }

        public Builder setRequestID(String requestId) {
            info.requestId = requestId;
            return this;
        }

        public Builder setExpriedTime(String time) {
            info.expriedTime = time;
            return this;
        }

        public Builder setSvideoInfo(SvideoInfo svideoInfo) {
            info.svideoInfo = svideoInfo;
            return this;
        }

        public Builder setIsTranscode(boolean transcode) {
            info.transcode = transcode;
            return this;
        }

        public Builder setVodHttpClientConfig(VodHttpClientConfig config) {
            info.clientConfig = config;
            return this;
        }

        public VodSessionCreateInfo build() {
            return info;
        }
    }
}
