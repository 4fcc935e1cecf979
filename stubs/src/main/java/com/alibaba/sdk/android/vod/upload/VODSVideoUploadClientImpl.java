package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Stand-in for the Aliyun VOD short-video upload SDK, whose service is Aliyun's and is not here.
 * An upload reads the video in parts on a thread of its own, reporting progress, waits while
 * paused, and then names the video by its content (an MD5 id) and its cover by its file URI.
 * Credentials without a key or a missing file fail as the service would.
 */
public class VODSVideoUploadClientImpl {

    private static final int PART = 64 * 1024;

    private final Object lock = new Object();
    private boolean paused;
    private boolean released;

    public VODSVideoUploadClientImpl(Context context) {
    }

    public void init() {
        released = false;
    }

    public void pause() {
        synchronized (lock) {
            paused = true;
        }
    }

    public void resume() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
    }

    public void release() {
        synchronized (lock) {
            released = true;
            lock.notifyAll();
        }
    }

    public void refreshSTSToken(String accessKeyId, String accessKeySecret, String securityToken, String expiredTime) {
    }

    public void uploadWithVideoAndImg(final VodSessionCreateInfo info, final VODSVideoUploadCallback callback) {
        new Thread("vod-upload") {
            @Override
            public void run() {
                upload(info, callback);
            }
        }.start();
    }

    private void upload(VodSessionCreateInfo info, VODSVideoUploadCallback callback) {
        if (info.accessKeyId == null || info.accessKeyId.isEmpty()) {
            callback.onUploadFailed("InvalidAccessKeyId", "No access key");
            return;
        }
        File video = new File(String.valueOf(info.videoPath));
        File image = new File(String.valueOf(info.imagePath));
        if (!video.isFile() || !image.isFile()) {
            callback.onUploadFailed("FileNotExist", "No file at " + (video.isFile() ? image : video));
            return;
        }
        try (InputStream in = new FileInputStream(video)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[PART];
            long total = video.length();
            long done = 0;
            for (int read; (read = in.read(buffer)) > 0; ) {
                synchronized (lock) {
                    while (paused && !released) {
                        lock.wait();
                    }
                    if (released) {
                        return;
                    }
                }
                md5.update(buffer, 0, read);
                done += read;
                callback.onUploadProgress(done, total);
            }
            StringBuilder id = new StringBuilder();
            for (byte b : md5.digest()) {
                id.append(String.format("%02x", b & 0xff));
            }
            callback.onUploadSucceed(id.toString(), Uri.fromFile(image).toString());
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            callback.onUploadFailed("UploadError", e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
