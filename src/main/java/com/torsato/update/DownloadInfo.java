/*
 * Mutable record of one update-package download: its source, its destination and temporary files,
 * total and downloaded byte counts, and a status code. The sizes are longs, so packages over 2 GB
 * fit. Nothing here keeps downloadedSize at or below totalSize, and status is a plain int with no
 * range check.
 */
package com.torsato.update;

import java.io.File;

/**
 * 更新包的下载信息；status 0 未完成，4 已下载
 */
public class DownloadInfo {
    private String url;
    private File file;
    private File tempFile;
    private long totalSize;
    private long downloadedSize;
    private int status;

    public void setUrl(String url) {
        this.url = url;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
