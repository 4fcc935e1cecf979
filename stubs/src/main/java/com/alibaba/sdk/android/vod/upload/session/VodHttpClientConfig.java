package com.alibaba.sdk.android.vod.upload.session;

/**
 * Stand-in for the Aliyun VOD SDK (see VODSVideoUploadClientImpl): retry and timeout settings.
 */
public class VodHttpClientConfig {

    final int maxRetryCount;

    private VodHttpClientConfig(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    public static class Builder {
        private int maxRetryCount;

        public Builder setMaxRetryCount(int count) {
            maxRetryCount = count;
            return this;
        }

        /**
         * This stub ignores both timeouts, unlike the Aliyun builder, which applies them.
         */
        public Builder setConnectionTimeout(int millis) {
            return this;
        }

        public Builder setSocketTimeout(int millis) {
            return this;
        }

        public VodHttpClientConfig build() {
            return new VodHttpClientConfig(maxRetryCount);
        }
    }
}
