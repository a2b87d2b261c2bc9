package com.thin.downloadmanager;

/**
 * Stand-in for ThinDownloadManager's listener: told on the main thread how a download goes.
 */
public interface DownloadStatusListener {

    void onDownloadComplete(int id);

    /** errorCode is the HTTP status when the server refused the file, otherwise 0. */
    void onDownloadFailed(int id, int errorCode, String errorMessage);

    /** progress is downloadedBytes in percent of totalBytes; reported only when the size is known. */
    void onProgress(int id, long totalBytes, long downloadedBytes, int progress);
}
