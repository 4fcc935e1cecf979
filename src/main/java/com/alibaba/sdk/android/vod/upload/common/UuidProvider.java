/*
 * Holds one lazily created shared instance that generates a UUID on its first request and returns
 * that same string on every later call.
 */
package com.alibaba.sdk.android.vod.upload.common;

import com.aliyun.vod.log.util.UUIDGenerator;

public class UuidProvider {
    private static volatile UuidProvider instance;
    private String uuid;
    private boolean valid = true;

    public static UuidProvider getInstance() {
        // Double-checked locking: the volatile field lets another thread see a fully built
        // instance without taking the lock.
        if (instance == null) {
            synchronized (UuidProvider.class) {
                if (instance == null) {
                    instance = new UuidProvider();
                }
            }
        }
        return instance;
    }

    public synchronized String getUuid() {
        if (uuid == null) {
            uuid = UUIDGenerator.generateUUID();
        }
        return uuid;
    }
}
