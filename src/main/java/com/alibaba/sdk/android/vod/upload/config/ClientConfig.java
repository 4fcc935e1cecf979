/*
 * Immutable holder of a retry count and connect and socket timeouts, built through the nested
 * Builder, which starts from 2 retries and 15000 for each timeout.
 */
package com.alibaba.sdk.android.vod.upload.config;

public class ClientConfig {
    private int retryCount = 2;
    private int connectTimeout = 15000;
    private int socketTimeout = 15000;

    protected ClientConfig(Builder builder) {
        this.retryCount = builder.retryCount;
        this.connectTimeout = builder.connectTimeout;
        this.socketTimeout = builder.socketTimeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public static class Builder {
        int retryCount = 2;
        int connectTimeout = 15000;
        int socketTimeout = 15000;

        public Builder setRetryCount(int retryCount) {
            // Zero or negative counts fall back to the default, so setRetryCount(0) stores 2 and
            // setRetryCount(5) stores 5.
            if (retryCount > 0) {
                this.retryCount = retryCount;
            } else {
                this.retryCount = 2;
            }
            return this;
        }

        public ClientConfig build() {
            return new ClientConfig(this);
        }

        /**
         * Timeouts are stored exactly as given, with no range check.
         */
        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setSocketTimeout(int socketTimeout) {
            this.socketTimeout = socketTimeout;
            return this;
        }
    }

}
