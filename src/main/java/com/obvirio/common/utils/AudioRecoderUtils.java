/*
 * Holds the state for polling a MediaRecorder's loudness. The constructor makes sure the target
 * directory exists. updateVolume reads the peak amplitude, converts it to decibels and reports it,
 * with the time elapsed since startTime, to the listener. It then reschedules itself every
 * pollInterval milliseconds through a Handler for as long as recorder is non-null.
 */
package com.obvirio.common.utils;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;

import java.io.File;

public class AudioRecoderUtils {

  private final String tag = "fan";

  //文件路径
  private String dirPath;
  private long startTime;
  /**
   * new Handler() binds to the Looper of the constructing thread, so the object must be created on
   * a thread that has one, usually the main thread.
   */
  private final Handler handler = new Handler();
  private Runnable pollRunnable = new Runnable() {

    @Override public void run() {
      updateVolume();
    }
  };

  private MediaRecorder recorder;

  /************************ 音量回调参数 ******************************/
  //除数－振幅的数据范围太大，所以要给它降降……
  private int divisor = 1;

  //隔多少毫秒回调一次音量大小
  private int pollInterval = 100;

  public AudioRecoderUtils() {
    // Defaults to a "record" folder under the external storage root.
    this(Environment.getExternalStorageDirectory() + "/record/");
  }

  public AudioRecoderUtils(String dirPath) {
    File file = new File(dirPath);
    if (!file.exists()) {
      file.mkdirs();
    }
    this.dirPath = dirPath;
  }

  public interface OnAudioStatusUpdateListener {

    /**
     * 录音中...
     *
     * @param db 当前声音分贝
     * @param time 录音时间
     */
    void onStatusUpdate(double db, long time);
  }

  private OnAudioStatusUpdateListener listener;

  private void updateVolume() {
    if (recorder != null) {
      // getMaxAmplitude gives the peak since its previous call, so each poll measures one
      // interval; divisor scales that peak down before the log.
      double ratio = (double) recorder.getMaxAmplitude() / divisor;
      // Ratios of 1 or less would give 0 dB or a negative value, and log10(0) is -infinity, so
      // those polls report nothing but still reschedule. Example: amplitude 1000 with divisor 1
      // gives 20·log10(1000) = 60 dB.
      if (ratio > 1) {
        double db = 20 * Math.log10(ratio);
        if (listener != null) {
          listener.onStatusUpdate(db, (System.currentTimeMillis() - startTime));
        }
      }
      // Polling stops only when recorder is null at the time the runnable fires; that poll then
      // neither reports nor reschedules.
      handler.postDelayed(pollRunnable, pollInterval);
    }
  }

}
