/*
 * Keeps the live-push settings in a private SharedPreferences file named live_setting, which
 * PushConfigHelper reads when it builds a push configuration. Enum settings are stored as the SDK
 * enum's ordinal and converted back by PushConfigHelper. Bitrate defaults come from the SDK's 540P
 * resolution-first constants, and each setter writes with apply(). The video-only and audio-only
 * setters keep the two flags from both being true.
 */
package com.obvirio.palmteacher.teacher.user.navigation;

import android.content.Context;
import android.content.SharedPreferences;

import com.alivc.live.pusher.AlivcAudioChannelEnum;
import com.alivc.live.pusher.AlivcLivePushConstants;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.obvirio.common.BaseApplication;

public class PushPrefs {
  /**
   * Filled on the first getPrefs call and reused afterwards.
   */
  private static SharedPreferences prefs;

  public static int getResolution() {
    // Defaults to the 540P ordinal, which PushConfigHelper.toResolution also returns for unknown
    // values.
    return getPrefs().getInt("resolution", AlivcResolutionEnum.RESOLUTION_540P.ordinal());
  }

  public static void setResolution(int resolution) {
    getPrefs().edit().putInt("resolution", resolution).apply();
  }

  public static void setVideoOnly(boolean videoOnly) {
    getPrefs().edit().putBoolean("video_only", videoOnly).apply();
    // Turning video-only on clears audio-only. setAudioOnly(false) does not call back here, so the
    // pair cannot loop.
    if(videoOnly){
        setAudioOnly(false);
    }
  }

  public static int getQualityMode() {
    return getPrefs()
        .getInt("quality_mode", AlivcQualityModeEnum.QM_RESOLUTION_FIRST.ordinal());
  }

  public static void setQualityMode(int qualityMode) {
    getPrefs().edit().putInt("quality_mode", qualityMode).apply();
  }

  public static void setAudioOnly(boolean AudioOnly) {
    getPrefs().edit().putBoolean("audio_only", AudioOnly).apply();
    // Mirrors setVideoOnly: turning audio-only on clears video-only.
    if(AudioOnly){
      setVideoOnly(false);
    }
  }

  /**
   * The bitrate defaults are the SDK's 540P resolution-first values, matching the default
   * resolution and quality mode.
   */
  public static int getMinVideoBitrate() {
    return getPrefs().getInt("min_video_bitrate",
        AlivcLivePushConstants.BITRATE_540P_RESOLUTION_FIRST.DEFAULT_VALUE_INT_MIN_BITRATE
            .getBitrate());
  }

  public static void setMinVideoBitrate(int minVideoBitrate) {
    getPrefs().edit().putInt("min_video_bitrate", minVideoBitrate).apply();
  }

  public static void setAutoFocus(boolean autoFocus) {
    getPrefs().edit().putBoolean("auto_focus", autoFocus).apply();
  }

  public static int getTargetVideoBitrate() {
    // The key ends in a space and the setter uses the same string, so the value is found only
    // under that exact key.
    return getPrefs().getInt("target_video_bitrate ",
        AlivcLivePushConstants.BITRATE_540P_RESOLUTION_FIRST.DEFAULT_VALUE_INT_TARGET_BITRATE
            .getBitrate());
  }

  public static void setTargetVideoBitrate(int targetVideoBitrate) {
    getPrefs().edit().putInt("target_video_bitrate ", targetVideoBitrate).apply();
  }

  public static void setBeautyOn(boolean beautyOn) {
    getPrefs().edit().putBoolean("beauty_on", beautyOn).apply();
  }

  public static int getInitVideoBitrate() {
    return getPrefs().getInt("init_video_bitrate",
        AlivcLivePushConstants.BITRATE_540P_RESOLUTION_FIRST.DEFAULT_VALUE_INT_INIT_BITRATE
            .getBitrate());
  }

  public static void setInitVideoBitrate(int initVideoBitrate) {
    getPrefs().edit().putInt("init_video_bitrate", initVideoBitrate).apply();
  }

  public static void setCameraFront(boolean cameraFront) {
    getPrefs().edit().putBoolean("camera_front", cameraFront).apply();
  }

  public static int getAudioChannel() {
    return getPrefs().getInt("audio_channel", AlivcAudioChannelEnum.AUDIO_CHANNEL_TWO.ordinal());
  }

  public static void setAudioChannel(int audioChannel) {
    getPrefs().edit().putInt("audio_channel", audioChannel).apply();
  }

  public static void setFlashOn(boolean flashOn) {
    getPrefs().edit().putBoolean("flash_on", flashOn).apply();
  }

  public static int getOrientation() {
    // Defaults to HOME_RIGHT landscape, so applyConfig uses the landscape watermark placement
    // unless portrait is stored.
    return getPrefs().getInt("orientation",
        AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.ordinal());
  }

  public static void setOrientation(int orientation) {
    getPrefs().edit().putInt("orientation", orientation).apply();
  }

  public static boolean isVideoOnly() {
    return getPrefs().getBoolean("video_only", false);
  }

  public static boolean isAudioOnly() {
    return getPrefs().getBoolean("audio_only", false);
  }

  /**
   * Autofocus, beauty and front camera default to on; video-only, audio-only and flash default to
   * off.
   */
  public static boolean isAutoFocus() {
    return getPrefs().getBoolean("auto_focus", true);
  }

  public static boolean isBeautyOn() {
    return getPrefs().getBoolean("beauty_on", true);
  }

  public static boolean isCameraFront() {
    return getPrefs().getBoolean("camera_front", true);
  }

  public static boolean isFlashOn() {
    return getPrefs().getBoolean("flash_on", false);
  }

  /**
   * Needs BaseApplication.getAppContext() to return a context on first use; later calls return the
   * cached instance.
   */
  private static final SharedPreferences getPrefs() {
    if (prefs == null) {
      prefs = BaseApplication.getAppContext()
          .getSharedPreferences("live_setting", Context.MODE_PRIVATE);
    }
    return prefs;
  }
}
