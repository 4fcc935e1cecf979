package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Aliyun VOD short-video upload SDK, whose service is Aliyun's and is not here.
 * An upload sends the video on a thread of its own to the VOD service at the "vod.endpoint"
 * setting (a run on another host points it at its own service), under the STS security token,
 * reporting progress part by part and waiting while paused. The service answers the video's id,
 * or refuses an expired token: then the app is asked for new credentials (onSTSTokenExpried, on
 * the upload's thread, answered with refreshSTSToken) and the video is sent again once.
 * Credentials without a key, a missing file or another refusal fail the upload. Progress, success
 * and failure are reported on the main thread.
 */
public class VODSVideoUploadClientImpl {

    private static final int PART = 64 * 1024;
    private static final long REFRESH_WAIT_MS = 15000;

    private final Object lock = new Object();
    private boolean paused;
    private boolean released;
    private String securityToken;

    /**
     * The context is ignored in this stub, unlike the Aliyun client, which builds its upload
     * machinery from it.
     */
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

    /**
     * Only the security token is kept in this stub. The key id, secret and expiry time are
     * dropped, unlike the Aliyun client, which goes on uploading under the whole refreshed
     * credential set.
     */
    public void refreshSTSToken(String accessKeyId, String accessKeySecret, String securityToken, String expiredTime) {
        synchronized (lock) {
            this.securityToken = securityToken;
            lock.notifyAll();
        }
    }

    public void uploadWithVideoAndImg(final VodSessionCreateInfo info, final VODSVideoUploadCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread("vod-upload") {
            @Override
            public void run() {
                upload(info, new VODSVideoUploadCallback() {
                    @Override
                    public void onSTSTokenExpried() {
                        callback.onSTSTokenExpried();
                    }

                    @Override
                    public void onUploadProgress(final long uploadedSize, final long totalSize) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onUploadProgress(uploadedSize, totalSize);
                            }
                        });
                    }

                    @Override
                    public void onUploadSucceed(final String videoId, final String imageUrl) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onUploadSucceed(videoId, imageUrl);
                            }
                        });
                    }

                    @Override
                    public void onUploadFailed(final String code, final String message) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onUploadFailed(code, message);
                            }
                        });
                    }
                });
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
        synchronized (lock) {
            securityToken = info.securityToken;
        }
        try {
            for (boolean renewed = false; ; renewed = true) {
                String token;
                synchronized (lock) {
                    token = securityToken;
                }
                JSONObject answer = send(video, token, callback);
                if (answer == null) {
                    return;
                }
                if (answer.has("VideoId")) {
                    // The cover image is only checked to exist and is never sent. This stub
                    // answers its local file URI as imageUrl, whereas the Aliyun SDK uploads the
                    // cover and answers its address on the service.
                    callback.onUploadSucceed(answer.getString("VideoId"), Uri.fromFile(image).toString());
                    return;
                }
                String code = answer.optString("Code");
                if (!"SecurityTokenExpired".equals(code) || renewed || !renewToken(token, callback)) {
                    callback.onUploadFailed(code, answer.optString("Message"));
                    return;
                }
            }
        } catch (IOException | JSONException e) {
            callback.onUploadFailed("UploadError", e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Asks the app for new credentials and waits for them; false if none came. */
    private boolean renewToken(String expired, VODSVideoUploadCallback callback) throws InterruptedException {
        callback.onSTSTokenExpried();
        long end = System.currentTimeMillis() + REFRESH_WAIT_MS;
        synchronized (lock) {
            while (expired.equals(securityToken) && !released && System.currentTimeMillis() < end) {
                lock.wait(end - System.currentTimeMillis());
            }
            return !expired.equals(securityToken) && !released;
        }
    }

    /** Sends the video; the service's answer, or null when the upload was released meanwhile. */
    private JSONObject send(File video, String token, VODSVideoUploadCallback callback)
            throws IOException, JSONException, InterruptedException {
        // The video goes up in one POST to the endpoint's upload path, not through the multipart
        // storage upload that the Aliyun SDK performs. The session's title, description, transcode
        // flag and retry count are never sent or used here.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("vod.endpoint",
                "https://vod.cn-shanghai.aliyuncs.com/") + "upload").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("x-acs-security-token", String.valueOf(token));
        long total = video.length();
        connection.setFixedLengthStreamingMode(total);
        try (InputStream in = new FileInputStream(video); OutputStream out = connection.getOutputStream()) {
            byte[] buffer = new byte[PART];
            long done = 0;
            for (int read; (read = in.read(buffer)) > 0; ) {
                synchronized (lock) {
                    while (paused && !released) {
                        lock.wait();
                    }
                    if (released) {
                        connection.disconnect();
                        return null;
                    }
                }
                out.write(buffer, 0, read);
                done += read;
                callback.onUploadProgress(done, total);
            }
        }
        InputStream answer = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; answer != null && (read = answer.read(buffer)) > 0; ) {
            body.write(buffer, 0, read);
        }
        return new JSONObject(body.size() == 0 ? "{}" : body.toString("UTF-8"));
    }
}
