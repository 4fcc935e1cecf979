/*
 * Opens a media file with the platform metadata retriever and copies its bitrate, duration,
 * capture frame rate and video size into a MediaMetadata, releasing the retriever whether or not
 * reading succeeds.
 */
package com.alibaba.sdk.android.vod.upload.common.utils;

import android.media.MediaMetadataRetriever;

import com.alibaba.sdk.android.vod.upload.model.MediaMetadata;

import java.io.File;

public class MediaMetadataReader {


    public static MediaMetadata readMetadata(String fileFullName) {

        MediaMetadata mediaMetadata = new MediaMetadata();

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {

        retriever.setDataSource(new File(fileFullName).getAbsolutePath());

        // Integer division scales the raw bitrate down by 1024, so 2048000 becomes 2000; a missing
        // value makes parseInt throw before anything is returned.
        mediaMetadata.setBitrate(String.valueOf(Integer.parseInt(
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)) / 1024));

        // The duration is divided by 1000 and truncated, so 61500 becomes 61.
        mediaMetadata.setDuration(String.valueOf(Integer.parseInt(
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000));

        mediaMetadata.setFrameRate(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE));

        mediaMetadata.setWidth(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));

        mediaMetadata.setHeight(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

        return mediaMetadata;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }

    }
}
