/*
 * Immutable bundle of what one upload needs: credentials with an optional security token, the
 * destination endpoint, bucket and object key, the local file path, extra UploadParams, a
 * resumable flag, a part size and a network ClientConfig. Values are set on the Builder and copied
 * once by build(), and the settings object exposes only getters. Later setter calls on the builder
 * do not change settings that were already built, because each build() copies the current field
 * values.
 */
package com.alibaba.sdk.android.vod.upload.config;

import com.alibaba.sdk.android.vod.upload.model.UploadParams;

public class UploadSettings {
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String securityToken;
    private final String endpoint;
    private final String bucket;
    private final String objectKey;
    private final String filePath;
    private final UploadParams params;
    private final boolean resumable;
    private final long partSize;
    private final ClientConfig clientConfig;

    /**
     * Copies each builder field; params and clientConfig are shared by reference, not duplicated.
     */
    protected UploadSettings(Builder builder) {
        this.accessKeyId = builder.accessKeyId;
        this.accessKeySecret = builder.accessKeySecret;
        this.securityToken = builder.securityToken;
        this.endpoint = builder.endpoint;
        this.bucket = builder.bucket;
        this.objectKey = builder.objectKey;
        this.filePath = builder.filePath;
        this.params = builder.params;
        this.resumable = builder.resumable;
        this.partSize = builder.partSize;
        this.clientConfig = builder.clientConfig;
    }

    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getFilePath() {
        return filePath;
    }

    public UploadParams getParams() {
        return params;
    }

    public boolean isResumable() {
        return resumable;
    }

    public long getPartSize() {
        return partSize;
    }

    /**
     * Unset fields stay null, false or 0, except clientConfig.
     */
    public static final class Builder {
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;
        private String endpoint;
        private String bucket;
        private String objectKey;
        private String filePath;
        private UploadParams params;
        private boolean resumable;
        private long partSize;
        ClientConfig clientConfig;

        public Builder() {
            // Starts from a default ClientConfig, so settings built without setClientConfig still
            // have 2 retries and timeouts of 15000.
            clientConfig = new ClientConfig.Builder().build();
        }

        public Builder setClientConfig(ClientConfig clientConfig) {
            // Passing null replaces the default, and getClientConfig then returns null.
            this.clientConfig = clientConfig;
            return this;
        }

        public Builder setParams(UploadParams params) {
            this.params = params;
            return this;
        }

        public Builder setResumable(Boolean resumable) {
            // The Boolean is unboxed here, so passing null throws NullPointerException.
            this.resumable = resumable;
            return this;
        }

        public Builder setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
            return this;
        }

        /**
         * Can be called repeatedly; each call returns a new UploadSettings.
         */
        public UploadSettings build() {
            return new UploadSettings(this);
        }

        public Builder setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
            return this;
        }

        public Builder setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
            return this;
        }

        public Builder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Builder setBucket(String bucket) {
            this.bucket = bucket;
            return this;
        }

        public Builder setObjectKey(String objectKey) {
            this.objectKey = objectKey;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }
    }
}
