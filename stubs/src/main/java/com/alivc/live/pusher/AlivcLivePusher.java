package com.alivc.live.pusher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

/**
 * Stand-in for the Aliyun live pusher SDK, which drives the camera and microphone and pushes to an
 * RTMP server: neither is here. It keeps the pusher's state as the SDK does (previewing, pushing,
 * paused, camera, flash, zoom) and answers each step through the listeners on the main thread;
 * a push URL that is not rtmp:// fails as the SDK's would, and a signed URL (auth_key=expiry-...,
 * expiry in seconds) that has expired when the push starts or resumes is renewed through the
 * network listener, off the main thread as the SDK asks. No picture or sound is sent.
 */
public class AlivcLivePusher {

    /**
     * A fixed maximum here; the SDK takes its zoom limit from the device's camera.
     */
    private static final int MAX_ZOOM = 8;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AlivcLivePushConfig config;
    private AlivcLivePushInfoListener infoListener;
    private AlivcLivePushErrorListener errorListener;
    private AlivcLivePushNetworkListener networkListener;
    private boolean previewing;
    private boolean pushing;
    private boolean paused;
    private boolean flash;
    private int zoom;
    private String url;

    public void init(Context context, AlivcLivePushConfig config) {
        this.config = config;
        flash = config.isFlash();
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener listener) {
        infoListener = listener;
    }

    public void setLivePushErrorListener(AlivcLivePushErrorListener listener) {
        errorListener = listener;
    }

    public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
        networkListener = listener;
    }

    private void post(Runnable step) {
        handler.post(step);
    }

    /**
     * The surface view is never drawn to here, unlike the SDK, which renders the camera preview
     * into it.
     */
    public void startPreviewAysnc(SurfaceView surfaceView) {
        checkInit();
        previewing = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (infoListener != null) {
                    infoListener.onPreviewStarted(AlivcLivePusher.this);
                    infoListener.onFirstFramePreviewed(AlivcLivePusher.this);
                }
            }
        });
    }

    public void startPushAysnc(final String pushUrl) {
        checkInit();
        post(new Runnable() {
            @Override
            public void run() {
                if (pushUrl == null || !pushUrl.startsWith("rtmp://")) {
                    if (errorListener != null) {
                        errorListener.onSDKError(AlivcLivePusher.this, AlivcLivePushError.ALIVC_PUSHER_ERROR_SDK_LIVE_PUSH_INVALID_URL);
                    }
                    return;
                }
                url = pushUrl;
                Runnable started = new Runnable() {
                    @Override
                    public void run() {
                        pushing = true;
                        paused = false;
                        if (infoListener != null) {
                            infoListener.onPushStarted(AlivcLivePusher.this);
                        }
                    }
                };
                if (overdue()) {
                    renewThen(started);
                } else {
                    started.run();
                }
            }
        });
    }

    private boolean overdue() {
        int at = url == null ? -1 : url.indexOf("auth_key=");
        if (at < 0) {
            return false;
        }
        String key = url.substring(at + "auth_key=".length());
        String expiry = key.indexOf('-') < 0 ? key : key.substring(0, key.indexOf('-'));
        try {
            return Long.parseLong(expiry) * 1000 < System.currentTimeMillis();
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /** Asks the app for a fresh URL on a worker thread, then goes on with it on the main thread. */
    private void renewThen(final Runnable step) {
        new Thread() {
            @Override
            public void run() {
                String fresh = networkListener == null ? null : networkListener.onPushURLAuthenticationOverdue(AlivcLivePusher.this);
                if (fresh != null) {
                    url = fresh;
                }
                post(step);
            }
        }.start();
    }

    /**
     * Reports success without trying the URL, unlike the SDK, which reconnects to the server and
     * can report onReconnectFail instead.
     */
    public void reconnectPushAsync(String pushUrl) {
        url = pushUrl;
        post(new Runnable() {
            @Override
            public void run() {
                if (networkListener != null) {
                    networkListener.onReconnectSucceed(AlivcLivePusher.this);
                }
            }
        });
    }

    public void stopPush() {
        pushing = false;
        paused = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (infoListener != null) {
                    infoListener.onPushStoped(AlivcLivePusher.this);
                }
            }
        });
    }

    public void pause() {
        paused = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (infoListener != null) {
                    infoListener.onPushPauesed(AlivcLivePusher.this);
                }
            }
        });
    }

    public void resumeAsync() {
        paused = false;
        Runnable resumed = new Runnable() {
            @Override
            public void run() {
                if (infoListener != null) {
                    infoListener.onPushResumed(AlivcLivePusher.this);
                }
            }
        };
        if (overdue()) {
            renewThen(resumed);
        } else {
            post(resumed);
        }
    }

    public void destroy() {
        previewing = false;
        pushing = false;
        config = null;
    }

    public boolean isPushing() {
        return pushing && !paused;
    }

    public String getPushUrl() {
        return url;
    }

    public void switchCamera() {
        checkInit();
        // Only the config's camera type flips here; the SDK switches the live camera as well.
        config.setCameraType(config.getCameraType() == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId()
                ? AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK : AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT);
    }

    public void setFlash(boolean on) {
        // Only the stored flag changes here; the SDK also turns the camera's torch on or off.
        flash = on;
    }

    public boolean isFlash() {
        return flash;
    }

    public void setZoom(int zoom) {
        this.zoom = Math.max(0, Math.min(MAX_ZOOM, zoom));
    }

    public int getMaxZoom() {
        return MAX_ZOOM;
    }

    /**
     * Does nothing here, unlike the SDK, which focuses the camera at the given point.
     */
    public void focusCameraAtAdjustedPoint(float x, float y, boolean autoFocus) {
    }

    public void setPreviewOrientation(AlivcPreviewOrientationEnum orientation) {
        checkInit();
        config.setPreviewOrientation(orientation);
    }

    private void checkInit() {
        if (config == null) {
            throw new IllegalStateException("Not initialized");
        }
    }
}
