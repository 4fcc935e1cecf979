package com.obvirio.download.model.entity;

import java.util.Locale;

/**
 * How far a download has come: bytes so far of the total (-1 while the total is unknown).
 */
public class DownloadStatus {

    private final long downloadSize;
    private final long totalSize;

    public DownloadStatus(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    /** 0 to 100; 0 while the total is unknown. */
    public double getPercentNumber() {
        return totalSize > 0 ? downloadSize * 100.0 / totalSize : 0;
    }

    /** Such as "42.50%". */
    public String getPercent() {
        return String.format(Locale.US, "%.2f%%", getPercentNumber());
    }
}
