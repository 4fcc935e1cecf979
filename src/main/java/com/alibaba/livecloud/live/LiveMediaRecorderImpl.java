/*
 * Adapts the AlivcMediaRecorder interface onto a native LivePusherJNI pusher. init registers flag
 * callbacks and moves the state from 4 to 3. prepare parses the parameter map into RecordParams,
 * builds an AlivcLivePushConfig, creates the pusher and starts preview on the given SurfaceView.
 * Native notifications are replayed on the main looper, where they become listener calls,
 * EventManager events and state changes: preview start sets state 1, and camera close sets it back
 * to 3. Camera-dependent calls check the volatile state and the pusher reference, and release
 * tears everything down back to state 4.
 */
package com.alibaba.livecloud.live;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.alibaba.livecloud.event.AlivcEventSubscriber;
import com.alibaba.livecloud.event.EventDispatcher;
import com.alibaba.livecloud.event.EventManager;
import com.alibaba.livecloud.model.AlivcWatermark;
import com.alibaba.livecloud.util.ConfigConverter;
import com.alivc.live.pusher.AlivcAudioSampleRateEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.LivePusherJNI;
import com.alivc.live.pusher.LogUtil;
import com.alivc.live.pusher.SurfaceStatus;
import com.alivc.live.pusher.WaterMarkInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The expected call order is init, then prepare, then startRecord. release returns the object to
 * idle, so init can build the flag registry and controller again.
 */
class LiveMediaRecorderImpl implements AlivcMediaRecorder {
    private Context context;
    private AlivcLivePushConfig pushConfig = null;
    private LivePusherJNI pusher = null;
    private SurfaceView previewView;
    private int cameraId = 0;
    /**
     * Tracks the preview surface lifecycle so that a creation after a destroy is reported to the
     * pusher as a re-creation rather than a first creation.
     */
    private SurfaceStatus surfaceStatus = SurfaceStatus.UNINITED;
    /**
     * Captured in prepare from the default display and passed along with every surface-size
     * change.
     */
    private int displayRotation = 0;
    /**
     * Maps each native error code to its enum. It is refilled in prepare and consulted by the
     * notification fallback to decide whether an unlisted message counts as an error.
     */
    private Map<Integer, AlivcLivePushError> errorCodeMap;
    /**
     * Volatile because the notification Runnable writes it on the main looper while the public
     * methods read it from the caller's thread.
     */
    private volatile int state = 4; // 1: previewing, 3: initialized, 4: idle
    /**
     * Set true on the camera-open notification and false on camera close or open failure.
     * isFlagSupported refuses to answer while it is false.
     */
    private boolean deviceAttached = false;
    /**
     * Parsed in prepare; applyWatermark reads it again once preview starts.
     */
    private RecordParams pushParams;
    /**
     * Reused by every getRecordReporter call and replaced in release, so values from one session
     * do not carry into the next.
     */
    private AlivcRecordReporter recordReporter = new AlivcLiveRecordReporter();

    private OnRecordStatusListener recordStatusListener;
    private OnNetworkStatusListener networkStatusListener;
    private OnLiveRecordErrorListener errorListener;
    private EventDispatcher eventDispatcher = new EventDispatcher();
    /**
     * The registry maps flag bits to callbacks, and the controller forwards addFlag and removeFlag
     * to it. Both stay null until init runs.
     */
    private FlagCallbackRegistry featureSwitches;
    private FlagController flagController;

    /**
     * Registered under bit 1. It only reaches the pusher when the state is initialized or
     * previewing.
     */
    FlagCallback beautyCallback = new FlagCallback() {
        @Override
        public Object onFlagChanged(boolean enabled) {
            if ((state == 3) || (state == 1)) {
                if (pusher != null) {
                    pusher.setBeauty(enabled, 0, 0);
                }
            }
            return null;
        }
    };

    /**
     * Registered under bit 8. It acts only while previewing, when the camera is open.
     */
    FlagCallback flashCallback = new FlagCallback() {
        @Override
        public Object onFlagChanged(boolean enabled) {
            if (state == 1) {
                if (pusher != null) {
                    pusher.setFlash(enabled);
                }
            }
            return null;
        }
    };

    /**
     * Registered under bit 16. It is applied in any state once a pusher exists.
     */
    FlagCallback muteCallback = new FlagCallback() {
        @Override
        public Object onFlagChanged(boolean enabled) {
            if (pusher != null) {
                pusher.setMute(enabled);
            }
            return null;
        }
    };

    /**
     * Gives bit 64 a registered callback that does nothing.
     */
    FlagCallback noopCallback = new FlagCallback() {
        @Override
        public Object onFlagChanged(boolean enabled) {
            return null;
        }
    };

    /**
     * Registered under bit 32. It mirrors both the on-screen preview and the pushed stream
     * together.
     */
    FlagCallback mirrorCallback = new FlagCallback() {
        @Override
        public Object onFlagChanged(boolean enabled) {
            setMirror(enabled);
            return null;
        }
    };

    /**
     * Registered under bit 4. It toggles focus with zero coordinates; the camera-open notification
     * adds this flag automatically.
     */
    FlagCallback focusCallback = new FlagCallback() {
        @Override
        public Object onFlagChanged(boolean enabled) {
            if (pusher != null) {
                pusher.setCameraFocus(enabled, 0, 0);
            }
            return null;
        }
    };


    /**
     * Clamps the level to 1..7, then maps it linearly onto a percentage. Level 3 gives 300/7 ≈
     * 42.86, 0 is clamped to 1 (≈ 14.29), and 9 is clamped to 7 (100).
     */
    private float beautyLevelToPercent(int level) {
        level = level < 1 ? 1 : level;
        level = level > 7 ? 7 : level;
        return level * 100.0f / 7.0f;
    }

    /**
     * Returns a default config when the params are null. A sample rate other than 32000 falls back
     * to the 44100 enum, and a camera id other than the back camera's selects the front camera. As
     * a side effect it stores the preview size in the fields that applyWatermark divides by.
     */
    private AlivcLivePushConfig buildPushConfig(RecordParams pushParams) {
        AlivcLivePushConfig pushConfig = new AlivcLivePushConfig();
        if (pushParams != null) {
            pushConfig.setAudioSamepleRate(pushParams.getAudioSampleRate() == AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_32000.getAudioSampleRate()
                    ? AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_32000
                    : AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_44100);
            pushConfig.setCameraType(pushParams.getCameraId() == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId() ?
                    AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK : AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT);
            // The three bitrates are divided by 1000 to go from bits to kilobits per second, so
            // 800000 becomes 800.
            pushConfig.setInitialVideoBitrate(pushParams.getInitialVideoBitrate() / 1000); //kbps
            pushConfig.setTargetVideoBitrate(pushParams.getTargetVideoBitrate() / 1000); //kbps
            pushConfig.setMinVideoBitrate(pushParams.getMinVideoBitrate() / 1000);//kbps
            pushConfig.setResolution(ConfigConverter.toResolution(pushParams.getResolution()));
            pushConfig.setExposure(pushParams.getExposure());
            pushConfig.setPreviewOrientation(ConfigConverter.toPreviewOrientation(pushParams.getPreviewOrientation()));

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // These fields keep the preview dimensions for the watermark fractions computed once
            // preview starts.
            previewWidth = pushParams.getPreviewSize().getWidth();
            previewHeight = pushParams.getPreviewSize().getHeight();

            pushConfig.setConnectRetryInterval((int) pushParams.getReconnectInterval());
        }
        return pushConfig;
    }

    private int previewWidth = 0;
    private int previewHeight = 0;

    /**
     * Called from the preview-started notification. It places the watermark's centre in preview
     * pixels, then hands the pusher its size and position as fractions of the preview size. Site 1
     * offsets from the right edge and the zero y edge, 2 from both zero edges, 3 from the right
     * edge and previewHeight, and 4 from the zero x edge and previewHeight. With a 720-wide
     * preview, paddingX 20 and width 100, site 1 gives x = 720 − 20 − 50 = 650.
     */
    private void applyWatermark() {
        if (pushParams != null && pushParams.getWatermark() != null) {
            AlivcWatermark w = pushParams.getWatermark();
            int paddingX = w.getPaddingX();
            int paddingY = w.getPaddingY();
            int watermarkW = w.getWidth();
            int watermarkH = w.getHeight();
            WaterMarkInfo info = new WaterMarkInfo();
            info.mWaterMarkWidth = watermarkW;
            info.mWaterMarkHeight = watermarkH;
            info.mWaterMarkPath = w.getWatermarkUrl();

            switch (w.getSite()) {
                case 1:
                    info.mWaterMarkCoordX = previewWidth - paddingX - watermarkW / 2;
                    info.mWaterMarkCoordY = paddingY + watermarkH / 2;
                    break;
                case 2:
                    info.mWaterMarkCoordX = paddingX + watermarkW / 2;
                    info.mWaterMarkCoordY = paddingY + watermarkH / 2;
                    break;
                case 3:
                    info.mWaterMarkCoordX = previewWidth - paddingX - watermarkW / 2;
                    info.mWaterMarkCoordY = previewHeight - paddingY - watermarkH / 2;
                    break;
                case 4:
                    info.mWaterMarkCoordX = paddingX + watermarkW / 2;
                    info.mWaterMarkCoordY = previewHeight - paddingY - watermarkH / 2;
                    break;
            }

            // Only the image file's bounds are read. When either dimension comes back as zero, no
            // watermark is added.
            int[] imageSize = decodeImageSize(info.mWaterMarkPath);
            // The height passed to the pusher is the configured width times the image's
            // height-to-width ratio, not the configured height, so the image keeps its
            // proportions.
            if (imageSize == null || imageSize[0] == 0 || imageSize[1] == 0) {
                return;
            }

            // size and position relative to the preview size
            pusher.addWaterMark(info.mWaterMarkPath, info.mWaterMarkWidth / previewWidth,
                    info.mWaterMarkWidth * imageSize[1] / imageSize[0] / previewHeight,
                    info.mWaterMarkCoordX / previewWidth, info.mWaterMarkCoordY / previewHeight);
        }
    }

    /**
     * Both preview and output mirroring are set together, so the viewer sees what the streamer
     * sees.
     */
    private void setMirror(boolean mirror) {
        if (pusher != null) {
            pusher.setPreviewMirror(mirror);
            pusher.setPusherMirror(mirror);
        }
    }

    /**
     * inJustDecodeBounds makes decodeFile read only the header and fill outWidth/outHeight without
     * allocating pixels. The method always returns a two-element array.
     */
    private int[] decodeImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Requires min ≤ max, both initial and target bitrates within [min, max], a frame rate in
     * 0..30, and, when a watermark is present, a site in 1..4. For example, min 200000, max 800000
     * and initial 900000 is invalid. The else-if chain stops at the first failing check.
     */
    private boolean isConfigValid(RecordParams pushParams) {
        boolean valid = pushParams != null;
        if (pushParams.getMaxVideoBitrate() < pushParams.getMinVideoBitrate()) {
            valid = false;
        } else if (pushParams.getInitialVideoBitrate() < pushParams.getMinVideoBitrate()
                || pushParams.getInitialVideoBitrate() > pushParams.getMaxVideoBitrate()) {
            valid = false;
        } else if (pushParams.getTargetVideoBitrate() < pushParams.getMinVideoBitrate()
                || pushParams.getTargetVideoBitrate() > pushParams.getMaxVideoBitrate()) {
            valid = false;
        } else if (pushParams.getFrameRate() > 30 || pushParams.getFrameRate() < 0) {
            valid = false;
        } else if (pushParams.getWatermark() != null) {
            if (pushParams.getWatermark().getSite() < 1 || pushParams.getWatermark().getSite() > 4) {
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Forwards SurfaceView lifecycle changes to the pusher and keeps surfaceStatus in step.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtil.d("AlivcMediaRecorderExt", "LiveActivity-->Preview surface changed");
            surfaceStatus = SurfaceStatus.CHANGED;
            if (pusher != null) {
                pusher.notifySurfaceChange(holder.getSurface(), displayRotation);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtil.d("AlivcMediaRecorderExt", "LiveActivity-->Preview surface created");
            // A first creation is only recorded, because prepare hands the surface to startPreview
            // itself. Only a creation following a destroy is pushed to the native side as a
            // re-creation.
            if (surfaceStatus == SurfaceStatus.UNINITED) {
                surfaceStatus = SurfaceStatus.CREATED;
            } else if (surfaceStatus == SurfaceStatus.DESTROYED) {
                surfaceStatus = SurfaceStatus.RECREATED;
                if (pusher != null) {
                    pusher.notifySurfaceReCreate(previewView.getHolder().getSurface());
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtil.d("AlivcMediaRecorderExt", "LiveActivity-->Preview surface destroyed");
            // The pusher is told before the status changes, so the next surfaceCreated sees
            // DESTROYED and takes the re-creation path.
            if (pusher != null) {
                pusher.notifySurfaceDestroy();
            }
            surfaceStatus = SurfaceStatus.DESTROYED;
        }
    };

    /**
     * Only the error map is created here. Everything else waits for init and prepare.
     */
    LiveMediaRecorderImpl() {
        errorCodeMap = new HashMap<Integer, AlivcLivePushError>();
    }

    @Override
    public void addFlag(int flag) {
        if (flagController != null) {
            flagController.addFlag(flag);
        }
    }

    /**
     * Focuses at the given point only while previewing. It behaves the same as focusing.
     */
    @Override
    public void autoFocus(float x, float y) {
        if (state == 1) {
            if (pusher != null) {
                pusher.setCameraFocus(true, x, y);
            }
        }
    }

    @Override
    public void focusing(float x, float y) {
        if (state == 1) {
            if (pusher != null) {
                pusher.setCameraFocus(true, x, y);
            }
        }
    }

    /**
     * Holds the last performance string read from the pusher, so the reporter can be refilled from
     * that snapshot after the pusher is gone.
     */
    private String performanceInfo = null;

    /**
     * Build the stream monitoring information
     */
    @Override
    public AlivcRecordReporter getRecordReporter() {
        if (pusher != null) {
            performanceInfo = pusher.getPerformanceInfo();
        }
        if (performanceInfo == null) {
            return recordReporter;
        }

        // "key:value" pairs separated by '|'
        Map<String, String> performances = new HashMap<String, String>();
        // Parses a string such as "mVideoCaptureFps:30|mAudioEncodeBitrate:64" into a map. A piece
        // without a colon maps to null, and empty pieces between consecutive '|' characters are
        // skipped by StringTokenizer.
        StringTokenizer st = new StringTokenizer(performanceInfo, "|");
        while (st.hasMoreTokens()) {
            StringTokenizer stringTokenizer = new StringTokenizer(st.nextToken(), ":");
            performances.put(stringTokenizer.nextToken(), stringTokenizer.hasMoreTokens() ? stringTokenizer.nextToken() : null);
        }

        // Copies the parsed entries into numbered reporter slots. Some keys feed two slots:
        // mVideoUploadBitrate goes to 4 and 20, mVideoPacketsInBuffer to 12 and 4107, and
        // mTotalSizeOfUploadedPackets to 4103 and 4108. Slots 17 and 18 are always zero.
        recordReporter.putInt(1, com.alivc.live.pusher.c.a(performances, "mVideoCaptureFps"));
        recordReporter.putInt(2, com.alivc.live.pusher.c.a(performances, "mAudioEncodeBitrate"));
        recordReporter.putInt(3, com.alivc.live.pusher.c.a(performances, "mVideoEncodedFps"));
        recordReporter.putLong(4, com.alivc.live.pusher.c.b(performances, "mVideoUploadBitrate"));
        recordReporter.putLong(5, com.alivc.live.pusher.c.b(performances, "mAvPTSInterval"));
        recordReporter.putInt(6, com.alivc.live.pusher.c.a(performances, "mAudioUploadingPacketsPerSecond"));
        recordReporter.putInt(7, com.alivc.live.pusher.c.a(performances, "mVideoUploadedFps"));
        recordReporter.putLong(10, com.alivc.live.pusher.c.b(performances, "mVideoDurationFromeCaptureToUpload"));
        recordReporter.putLong(11, com.alivc.live.pusher.c.b(performances, "mAudioDurationFromeCaptureToUpload"));
        recordReporter.putInt(12, com.alivc.live.pusher.c.a(performances, "mVideoPacketsInBuffer"));
        recordReporter.putInt(13, com.alivc.live.pusher.c.a(performances, "mAudioPacketsInBuffer"));
        recordReporter.putLong(14, com.alivc.live.pusher.c.b(performances, "mMaxVideoPacketSize"));
        recordReporter.putLong(15, com.alivc.live.pusher.c.b(performances, "mMaxAudioPacketSize"));
        recordReporter.putInt(16, com.alivc.live.pusher.c.a(performances, "mDropDurationOfVideoFrames"));
        recordReporter.putInt(17, 0);
        recordReporter.putLong(18, 0);
        recordReporter.putLong(19, com.alivc.live.pusher.c.b(performances, "mTotalTimeOfEncodedVideo"));

        recordReporter.putInt(20, com.alivc.live.pusher.c.a(performances, "mVideoUploadBitrate"));
        recordReporter.putInt(4103, com.alivc.live.pusher.c.a(performances, "mTotalSizeOfUploadedPackets"));
        recordReporter.putLong(4106, com.alivc.live.pusher.c.b(performances, "mTotalFramesOfVideoUploaded"));
        recordReporter.putInt(4107, com.alivc.live.pusher.c.a(performances, "mVideoPacketsInBuffer"));
        recordReporter.putLong(4108, com.alivc.live.pusher.c.b(performances, "mTotalSizeOfUploadedPackets"));

        LogUtil.d("AlivcMediaRecorderExt", "VIDEO_OUTPUT_DELAY = " + com.alivc.live.pusher.c.a(performances, "mVideoDurationFromeCaptureToUpload") + " VIDEO_OUTPUT_FRAME_COUNT = " + com.alivc.live.pusher.c.b(performances, "mTotalFramesOfVideoUploaded"));
        return recordReporter;
    }

    @Override
    public void init(Context context) {
        if (state == 4) {
            //Set the event callback manager
            EventManager.getInstance().setDispatcher(eventDispatcher);
            this.context = context.getApplicationContext();
            featureSwitches = new FlagCallbackRegistry();
            flagController = new FlagController();
            featureSwitches.register(1, beautyCallback);
            featureSwitches.register(8, flashCallback);
            featureSwitches.register(4, focusCallback);
            featureSwitches.register(16, muteCallback);
            featureSwitches.register(32, mirrorCallback);
            featureSwitches.register(64, noopCallback);

            flagController.setCallbackRegistry(featureSwitches);
            // Moving to 3 is what allows prepare to proceed.
            state = 3;
        }
    }

    /**
     * Focus and flash are answered by the camera, and beauty is always supported. Any other flag,
     * including 16, 32 and 64, reports false.
     */
    @Override
    public boolean isFlagSupported(int flag) {
        if (!deviceAttached) {
            throw new IllegalStateException("This method could be called after device attached");
        }
        boolean supported = false;
        switch (flag) {
            case 4: // focus
                if (pusher != null) {
                    supported = pusher.isCameraSupportAutoFocus();
                }
                break;
            case 1: // beauty
                supported = true;
                break;
            case 8: // flash
                if (pusher != null) {
                    supported = pusher.isCameraSupportFlash();
                }
                break;
        }
        return supported;
    }

    @Override
    public void pause() {
        if (pusher != null) {
            pusher.pause();
        }
    }

    @Override
    public void prepare(Map<String, Object> params, SurfaceView previewView) {
        // Synchronized with reset and switchCamera, so preview setup, preview stop and camera
        // switching do not interleave.
        synchronized (this) {
            // In state 1 the call is a no-op. In state 4 the else branch throws.
            if (state == 3) {
                this.previewView = previewView;
                this.previewView.getHolder().addCallback(surfaceCallback);
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                displayRotation = wm.getDefaultDisplay().getRotation();
                Point screenSize = new Point();
                wm.getDefaultDisplay().getSize(screenSize);
                // The screen size and display rotation are handed to the parser so it can derive
                // defaults from the device. A failed validation is reported as -22, but setup
                // still continues.
                pushParams = RecordParams.parse(params,
                        new FrameSize(screenSize.x, screenSize.y), displayRotation);
                if (!isConfigValid(pushParams)) {
                    if (errorListener != null) {
                        errorListener.onError(-22);
                    }
                }

                pushConfig = buildPushConfig(pushParams);
                /************ Initialize LivePusher *******/
                errorCodeMap.clear();
                // Rebuilds the code-to-enum map on every prepare so the notification fallback can
                // recognise any known error code.
                for (AlivcLivePushError err : AlivcLivePushError.values()) {
                    errorCodeMap.put(err.getCode(), err);
                }
                // A pusher left from an earlier prepare is released before a new one replaces it.
                if (pusher != null) {
                    pusher.release();
                }
                // Each notification's arguments are captured as finals and replayed on the main
                // looper. Listeners, EventManager posts and state writes therefore all happen on
                // the main thread, whichever thread calls onNotify.
                pusher = new LivePusherJNI(context, pushConfig, new LivePusherJNI.a() {
                    @Override
                    public void onNotify(final int msg, String desc,
                                         final int val0, final int val1, final int val2, final int val3, final int val4) {
                        class Helper implements Runnable {
                            @Override
                            public void run() {
                                // The chain compares msg against error codes and event codes in
                                // order, and only the first matching branch runs.
                                if (msg == AlivcLivePushError.ALIVC_PUSHER_ERROR_SDK_LIVE_PUSH_NETWORK_TOO_POOR.getCode()) {
                                    if (networkStatusListener != null) {
                                        networkStatusListener.onNetworkBusy();
                                    }
                                } else if (msg == com.alivc.live.pusher.b.ALIVC_PUSHER_EVENT_RTMP_NETWORK_RECOVERY.a()) {
                                    if (networkStatusListener != null) {
                                        networkStatusListener.onNetworkFree();
                                    }
                                } else if ((msg == com.alivc.live.pusher.b.ALIVC_PUSHER_EVENT_RTMP_RECONNECT_START.a())
                                        || (msg == com.alivc.live.pusher.b.ALIVC_PUSHER_EVENT_RTMP_RECONNECT_SUCCESS.a())) {
                                    // ignored
                                } else if (msg == AlivcLivePushError.ALIVC_PUSHER_ERROR_SDK_RTMP_RECONNECT_FAIL.getCode()) {
                                    if (networkStatusListener != null) {
                                        networkStatusListener.onNetworkReconnectFailed();
                                    }
                                } else if (msg == AlivcLivePushError.ALIVC_PUSHER_ERROR_SDK_RTMP_SEND_DATA_TIMEOUT.getCode()) {
                                    if (errorListener != null) {
                                        errorListener.onError(-101);
                                    }
                                } else if (msg == AlivcLivePushError.ALIVC_PUSHER_ERROR_SDK_RTMP_CONNECT.getCode()) {
                                    if (errorListener != null) {
                                        errorListener.onError(-110);
                                    }
                                } else if (msg == com.alivc.live.pusher.b.ALIVC_PUSHER_EVENT_NATIVE_LIVE_PUSH_PREVIEW_STARTED.a()) {
                                    // The watermark is applied only once preview is running,
                                    // because it needs the live pusher and the preview size.
                                    applyWatermark();
                                    if (recordStatusListener != null) {
                                        recordStatusListener.onSessionAttach();
                                    }
                                    // This is the only place the state becomes 1, so zoom, flash,
                                    // focus and camera switching wait for this notification.
                                    state = 1;
                                } else if (msg == com.alivc.live.pusher.b.ALIVC_PUSHER_EVENT_NATIVE_LIVE_PUSH_PREVIEW_STOPED.a()) {
                                    if (recordStatusListener != null) {
                                        recordStatusListener.onSessionDetach();
                                    }
                                } else if (msg == com.alivc.live.pusher.b.ALIVC_PUSHER_EVENT_RTMP_PUSH_STARTED.a()) {
                                    if (networkStatusListener != null) {
                                        networkStatusListener.onConnectionStatusChange(2);
                                    }
                                } else if (msg == com.alivc.live.pusher.b.ALIVC_PUSHER_EVENT_RTMP_PUSH_STOPED.a()) {
                                    if (networkStatusListener != null) {
                                        networkStatusListener.onConnectionStatusChange(4);
                                    }
                                } else if ((msg == com.alivc.live.pusher.b.ALIVC_PUSHER_EVENT_NATIVE_LIVE_PUSH_PUSH_PAUSED.a())
                                        || (msg == com.alivc.live.pusher.b.ALIVC_PUSHER_EVENT_NATIVE_LIVE_PUSH_PUSH_RESUMED.a())) {
                                    // ignored
                                } else if (msg == AlivcLivePushError.ALIVC_FRAMEWORK_RENDER_FIRST_FRAME_PREVIEWED.getCode()) {
                                    // ignored
                                } else if (msg == com.alivc.live.pusher.b.ALIVC_PUSHER_EVENT_NATIVE_LIVE_PUSH_PUSH_RESTARTED.a()) {
                                    // ignored
                                } else if (msg == com.alivc.live.pusher.b.ALIVC_PUSHER_EVENT_NATIVE_LIVE_PUSH_ADJUST_BITRATE.a()) {
                                    Bundle bundle = new Bundle();
                                    // val0 is the previous bitrate and val1 the new one, in bits
                                    // per second. A rise posts event 8, and a drop or an unchanged
                                    // value posts event 9; for example, 600000 → 800000 posts pre
                                    // 600 and curr 800 under event 8.
                                    if (val0 < val1) {
                                        bundle.putInt("pre-bitrate", val0 / 1000);
                                        bundle.putInt("curr-bitrate", val1 / 1000);
                                        EventManager.getInstance().postEvent(8, bundle);
                                    } else {
                                        bundle.putInt("pre-bitrate", val0 / 1000);
                                        bundle.putInt("curr-bitrate", val1 / 1000);
                                        EventManager.getInstance().postEvent(9, bundle);
                                    }
                                } else if (msg == com.alivc.live.pusher.b.ALIVC_PUSHER_EVENT_CAPTURE_OPEN_CAMERA_SUCCESS.a()) {
                                    deviceAttached = true;
                                    if (recordStatusListener != null) {
                                        recordStatusListener.onDeviceAttach();
                                    }
                                    // Adding flag 4 through the controller reaches focusCallback,
                                    // so focus is switched on for each newly opened camera.
                                    addFlag(4);
                                } else if (msg == com.alivc.live.pusher.b.ALIVC_PUSHER_EVENT_CAPTURE_CLOSE_CAMERA_SUCCESS.a()) {
                                    deviceAttached = false;
                                    if (recordStatusListener != null) {
                                        recordStatusListener.onSessionDetach();
                                    }
                                    // Returning to 3 lets a later prepare start preview again.
                                    state = 3;
                                } else if (msg == AlivcLivePushError.ALIVC_PUSHER_ERROR_SDK_CAPTURE_CAMERA_OPEN_FAILED.getCode()) {
                                    deviceAttached = false;
                                    if (recordStatusListener != null) {
                                        // Reports the id last returned by switchCamera, which is 0
                                        // if no switch has happened.
                                        recordStatusListener.onDeviceAttachFailed(cameraId);
                                    }
                                } else if (msg == AlivcLivePushError.ALIVC_PUSHER_ERROR_SDK_CAPTURE_MIC_OPEN_FAILED.getCode()) {
                                    EventManager.getInstance().postEvent(16, null);
                                } else if (msg == com.alivc.live.pusher.b.ALIVC_PUSHER_EVENT_CAPTURE_OPEN_MIC_SUCCESS.a()) {
                                    EventManager.getInstance().postEvent(1, null);
                                } else if (msg == AlivcLivePushError.ALIVC_FRAMEWORK_AUDIO_ENCODER_ERROR_INTERRUPT.getCode()) {
                                    EventManager.getInstance().postEvent(25, null);
                                } else if (msg == AlivcLivePushError.ALIVC_FRAMEWORK_VIDEO_ENCODER_ERROR_INTERRUPT.getCode()) {
                                    EventManager.getInstance().postEvent(24, null);
                                } else if (msg == AlivcLivePushError.ALIVC_FRAMEWORK_VIDEO_ENCODER_CREATE_ENCODER_FAILED.getCode()) {
                                    EventManager.getInstance().postEvent(18, null);
                                } else if (msg == com.alivc.live.pusher.b.ALIVC_PUSHER_EVENT_RTMP_DROP_FRAME.a()) {
                                    EventManager.getInstance().postEvent(7, null);
                                } else if (msg == com.alivc.live.pusher.b.ALIVC_PUSHER_EVENT_NATIVE_LIVE_PUSH_INIT_SUCCESS.a()) {
                                    EventManager.getInstance().postEvent(4, null);
                                } else if (msg == com.alivc.live.pusher.b.ALIVC_PUSHER_EVENT_NATIVE_LIVE_PUSH_OPEN_VIDEO_ENCODER_SUCCESS.a()) {
                                    EventManager.getInstance().postEvent(3, null);
                                } else {
                                    // Unlisted codes are logged in hex. They are reported as the
                                    // generic -1 error only when they match a known error enum.
                                    LogUtil.d("AlivcMediaRecorderExt", "msg is " + Integer.toHexString(msg));
                                    if ((errorCodeMap.get(msg) != null) && (errorListener != null)) {
                                        errorListener.onError(-1);
                                    }
                                }
                            }
                        }

                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Helper());
                    }
                });
                // Frame rate and GOP are set before init, then preview starts immediately on the
                // view's current surface.
                pusher.setFps(pushParams.getFrameRate());
                pusher.setGop(pushParams.getGop());
                pusher.init();
                if (pusher != null) {
                    pusher.startPreview(this.previewView.getHolder().getSurface(), true);
                }
            } else if (state != 1) {
                // Only the idle state reaches here, so prepare before init throws.
                throw new IllegalStateException("This method could be called after init()");
            }
        }
    }

    @Override
    public void release() {
        EventManager.getInstance().release();
        flagController.release();
        state = 4;
        recordReporter = new AlivcLiveRecordReporter();
        featureSwitches.clear();
        featureSwitches = null;
        errorCodeMap.clear();
        if (pusher != null) {
            pusher.release();
            pusher = null;
        }
    }

    @Override
    public void removeFlag(int flag) {
        flagController.removeFlag(flag);
    }

    @Override
    public void reset() {
        synchronized (this) {
            if ((state == 1)) {
                if (pusher != null) {
                    pusher.stopPreview();
                }
            }
        }
    }

    @Override
    public void resume() {
        if (pusher != null && state == 1) {
            pusher.resume(true);
        }
    }

    /**
     * Converts the 1..7 level to a percentage and then to a factor. Level 7 gives a factor of 1.0
     * and a raised factor of 2.0; level 1 gives about 0.143 and 1.143. It applies whenever a
     * pusher exists, even before preview starts.
     */
    @Override
    public void setBeautyLevel(int beautyLevel) {
        if (pusher == null) {
            return;
        }
        float level = beautyLevelToPercent(beautyLevel);
        float factor = level / 100.0f;
        float raisedFactor = (level + 100) / 100.0f;
        pusher.setFaceBeauty(factor, factor, raisedFactor, factor,
                raisedFactor, 0, 0, 0.3f);
    }

    @Override
    public void setOnNetworkStatusListener(OnNetworkStatusListener l) {
        this.networkStatusListener = l;
    }

    @Override
    public void setOnRecordErrorListener(OnLiveRecordErrorListener l) {
        this.errorListener = l;
    }

    @Override
    public void setOnRecordStatusListener(OnRecordStatusListener l) {
        this.recordStatusListener = l;
    }

    /**
     * The preview size used by the pusher comes from the parameter map parsed in prepare.
     */
    @Override
    public void setPreviewSize(int width, int height) {
        // ignored
    }

    @Override
    public void setZoom(float rate) {
        if (state == 1) {
            if (pusher != null) {
                pusher.setCameraZoom(rate);
            }
        }
    }

    /**
     * Status 1 is reported at once, even without a pusher. The push-started and push-stopped
     * notifications later report 2 and 4.
     */
    @Override
    public void startRecord(String url) {
        if (pusher != null) {
            pusher.startPush(url, true);
        }
        if (networkStatusListener != null) {
            networkStatusListener.onConnectionStatusChange(1);
        }
    }

    @Override
    public void stopRecord() {
        if (pusher != null) {
            pusher.stopPush();
        }
    }

    @Override
    public void subscribeEvent(AlivcEventSubscriber subscriber) {
        eventDispatcher.subscribe(subscriber);
    }

    /**
     * Returns -1 when there is no pusher. Outside preview it returns the last camera id without
     * switching.
     */
    @Override
    public int switchCamera() {
        if (pusher == null) {
            return -1;
        }
        synchronized (this) {
            if (state == 1) {
                cameraId = pusher.switchCamera();
            }
            return cameraId;
        }
    }

    @Override
    public void unSubscribeEvent(int eventId) {
        eventDispatcher.unsubscribe(eventId);
    }
}
