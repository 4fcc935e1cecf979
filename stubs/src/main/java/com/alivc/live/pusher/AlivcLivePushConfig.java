package com.alivc.live.pusher;

import android.content.Intent;

import java.io.Serializable;

/**
 * Stand-in for the Aliyun live pusher SDK (see AlivcLivePusher): what a push is set up with.
 */
public class AlivcLivePushConfig implements Serializable {

    private AlivcResolutionEnum resolution = AlivcResolutionEnum.RESOLUTION_540P;
    private AlivcQualityModeEnum qualityMode = AlivcQualityModeEnum.QM_RESOLUTION_FIRST;
    private AlivcPreviewOrientationEnum previewOrientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
    private AlivcAudioChannelEnum audioChannels = AlivcAudioChannelEnum.AUDIO_CHANNEL_TWO;
    private int targetVideoBitrate = 1400;
    private int minVideoBitrate = 300;
    private int initialVideoBitrate = 1000;
    private int audioBitRate = 64000;
    private int connectRetryCount = 5;
    private int connectRetryInterval = 1000;
    private boolean enableAutoResolution;
    private boolean videoOnly;
    private boolean audioOnly;
    private boolean beautyOn;
    private boolean autoFocus = true;
    private boolean flash;
    private int cameraType = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId();
    private String pausePushImage;
    private String networkPoorPushImage;
    private String waterMarkPath;

    public void setResolution(AlivcResolutionEnum resolution) {
        this.resolution = resolution;
    }

    public AlivcResolutionEnum getResolution() {
        return resolution;
    }

    public void setQualityMode(AlivcQualityModeEnum qualityMode) {
        this.qualityMode = qualityMode;
    }

    public AlivcQualityModeEnum getQualityMode() {
        return qualityMode;
    }

    public void setTargetVideoBitrate(int bitrate) {
        targetVideoBitrate = bitrate;
    }

    public int getTargetVideoBitrate() {
        return targetVideoBitrate;
    }

    public void setMinVideoBitrate(int bitrate) {
        minVideoBitrate = bitrate;
    }

    public int getMinVideoBitrate() {
        return minVideoBitrate;
    }

    public void setInitialVideoBitrate(int bitrate) {
        initialVideoBitrate = bitrate;
    }

    public int getInitialVideoBitrate() {
        return initialVideoBitrate;
    }

    public void setAudioBitRate(int bitrate) {
        audioBitRate = bitrate;
    }

    public void setAudioChannels(AlivcAudioChannelEnum channels) {
        audioChannels = channels;
    }

    public void setConnectRetryCount(int count) {
        connectRetryCount = count;
    }

    public void setConnectRetryInterval(int millis) {
        connectRetryInterval = millis;
    }

    public void setEnableAutoResolution(boolean enable) {
        enableAutoResolution = enable;
    }

    public void setPreviewOrientation(AlivcPreviewOrientationEnum orientation) {
        previewOrientation = orientation;
    }

    public int getPreviewOrientation() {
        return previewOrientation.getOrientation();
    }

    public void setVideoOnly(boolean videoOnly) {
        this.videoOnly = videoOnly;
    }

    public boolean isVideoOnly() {
        return videoOnly;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    public void setCameraType(AlivcLivePushCameraTypeEnum type) {
        cameraType = type.getCameraId();
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setBeautyOn(boolean on) {
        beautyOn = on;
    }

    public boolean isBeautyOn() {
        return beautyOn;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setFlash(boolean flash) {
        this.flash = flash;
    }

    public boolean isFlash() {
        return flash;
    }

    /**
     * Only the path is kept in this stub. Position and width are dropped, whereas the Aliyun SDK
     * keeps them to place the watermark.
     */
    public void addWaterMark(String path, float x, float y, float width) {
        waterMarkPath = path;
    }

    public void setPausePushImage(String path) {
        pausePushImage = path;
    }

    public String getPausePushImage() {
        return pausePushImage;
    }

    public void setNetworkPoorPushImage(String path) {
        networkPoorPushImage = path;
    }

    public String getNetworkPoorPushImage() {
        return networkPoorPushImage;
    }

    /**
     * This does nothing in this stub. The Aliyun SDK keeps this screen-capture permission result
     * for a later screen push.
     */
    public static void setMediaProjectionPermissionResultData(Intent data) {
    }
}
