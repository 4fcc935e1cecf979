/*
 * Builds the live-push configuration for the Alivc pusher SDK from the settings stored in
 * PushPrefs. applyConfig fills a given or new AlivcLivePushConfig with fixed network and audio
 * values. It then reads each stored setting and turns the stored ordinals back into SDK enums
 * through the to* converters. The preview orientation chosen there also decides the watermark
 * placement.
 */
package com.obvirio.palmteacher.teacher.user.navigation;

import android.content.Context;

import com.alivc.live.pusher.AlivcAudioChannelEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.obvirio.common.utils.BaseConfig;

import java.io.File;

public class PushConfigHelper {

  /**
   * 转换摄像机方向
   *
   * @param cameraFront 是否是前置摄像头
   * @return {@link AlivcLivePushCameraTypeEnum#CAMERA_TYPE_FRONT}:前置摄像头;
   * {@link AlivcLivePushCameraTypeEnum#CAMERA_TYPE_BACK}:后置摄像头;
   */
  public static AlivcLivePushCameraTypeEnum toCameraType(boolean cameraFront) {
    return cameraFront ? AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT
        : AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK;
  }

  /**
   * 配置推流设置
   *
   * @param context 应用上下文环境
   * @param inPushConfig 已经建立的配置
   */
  public static AlivcLivePushConfig applyConfig(Context context,
      AlivcLivePushConfig inPushConfig) {
    //推流参数设置
    AlivcLivePushConfig pushConfig = inPushConfig == null ? new AlivcLivePushConfig() : inPushConfig;
    //网络重连次数
    pushConfig.setConnectRetryCount(5);
    //网络重连间隔
    pushConfig.setConnectRetryInterval(1000);
    //自适应分辨率设置
    pushConfig.setEnableAutoResolution(true);
    //音频比特率
    pushConfig.setAudioBitRate(64000);
    //分辨率设置
    pushConfig.setResolution(toResolution(PushPrefs.getResolution()));
    //质量控制模式设置
    pushConfig.setQualityMode(toQualityMode(PushPrefs.getQualityMode()));
    //码率设置
    pushConfig.setTargetVideoBitrate(PushPrefs.getTargetVideoBitrate());
    pushConfig.setMinVideoBitrate(PushPrefs.getMinVideoBitrate());
    pushConfig.setInitialVideoBitrate(PushPrefs.getInitVideoBitrate());
    //音频的声道数
    pushConfig.setAudioChannels(toAudioChannel(PushPrefs.getAudioChannel()));
    //预览方向设置
      AlivcPreviewOrientationEnum orientation= toPreviewOrientation(PushPrefs.getOrientation());
      // The orientation is kept in a local because the watermark placement below depends on it.
      pushConfig.setPreviewOrientation(orientation);
    //媒体类型设置
      pushConfig.setVideoOnly(PushPrefs.isVideoOnly());
    // Both flags come from PushPrefs, whose setters clear one when the other is turned on.
    pushConfig.setAudioOnly(PushPrefs.isAudioOnly());
    pushConfig.setCameraType(toCameraType(PushPrefs.isCameraFront()));
      pushConfig.setBeautyOn(PushPrefs.isBeautyOn());
      pushConfig.setAutoFocus(PushPrefs.isAutoFocus());
      pushConfig.setFlash(PushPrefs.isFlashOn());

    //水印位置随预览方向调整
    String watermarkPath = BaseConfig.PUSH_RESOURCE_DIR + File.separator + "watermark.png";
    // Portrait places the watermark with 0.05, 0.02 and 0.2, and both landscape orientations use
    // 0.03, 0.05 and 0.1. The image is watermark.png in BaseConfig.PUSH_RESOURCE_DIR.
    if(orientation==AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT) {
        pushConfig.addWaterMark(watermarkPath, 0.05f, 0.02f, 0.2f);
    }else{
        pushConfig.addWaterMark(watermarkPath, 0.03f, 0.05f, 0.1f);
    }
    // Returns inPushConfig itself when one was given, so the caller's object is changed in place.
    return pushConfig;
  }

    /**
     * Matches the stored int against enum ordinals; any value that is neither landscape ordinal,
     * including one out of range, gives portrait.
     */
    public static AlivcPreviewOrientationEnum toPreviewOrientation(int index){
        if(index ==AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_LEFT.ordinal()){
            return AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_LEFT;
        }else if(index == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.ordinal()){
            return AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT;
        }else{
            return AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
        }
    }

  /**
   * Only the ordinal of AUDIO_CHANNEL_ONE gives one channel; every other int gives two, which is
   * also the stored default.
   */
  public static AlivcAudioChannelEnum toAudioChannel(int channel) {
    return channel == AlivcAudioChannelEnum.AUDIO_CHANNEL_ONE.ordinal()
        ? AlivcAudioChannelEnum.AUDIO_CHANNEL_ONE : AlivcAudioChannelEnum.AUDIO_CHANNEL_TWO;
  }

  /**
   * Only the ordinal of QM_FLUENCY_FIRST selects fluency first; every other int selects resolution
   * first, the stored default.
   */
  public static AlivcQualityModeEnum toQualityMode(int mode) {
    return mode == AlivcQualityModeEnum.QM_FLUENCY_FIRST.ordinal()
        ? AlivcQualityModeEnum.QM_FLUENCY_FIRST : AlivcQualityModeEnum.QM_RESOLUTION_FIRST;
  }

  /**
   * Maps a stored ordinal back to one of six resolutions. An int that matches none, such as -1,
   * falls back to 540P, the same as the PushPrefs default.
   */
  public static AlivcResolutionEnum toResolution(int resolution) {
    if (resolution == AlivcResolutionEnum.RESOLUTION_180P.ordinal()) {
      return AlivcResolutionEnum.RESOLUTION_180P;
    } else if (resolution == AlivcResolutionEnum.RESOLUTION_240P.ordinal()) {
      return AlivcResolutionEnum.RESOLUTION_240P;
    } else if (resolution == AlivcResolutionEnum.RESOLUTION_360P.ordinal()) {
      return AlivcResolutionEnum.RESOLUTION_360P;
    } else if (resolution == AlivcResolutionEnum.RESOLUTION_480P.ordinal()) {
      return AlivcResolutionEnum.RESOLUTION_480P;
    } else if (resolution == AlivcResolutionEnum.RESOLUTION_540P.ordinal()) {
      return AlivcResolutionEnum.RESOLUTION_540P;
    } else if (resolution == AlivcResolutionEnum.RESOLUTION_720P.ordinal()) {
      return AlivcResolutionEnum.RESOLUTION_720P;
    } else {
      return AlivcResolutionEnum.RESOLUTION_540P;
    }
  }
}
