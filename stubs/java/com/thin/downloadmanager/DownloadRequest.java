package com.thin.downloadmanager;

import android.net.Uri;

/**
 * Stand-in for ThinDownloadManager's request: the URI to fetch, the file to write it to and the
 * listener to tell.
 */
public class DownloadRequest {

    public enum Priority {
        HIGH
    }

    final Uri uri;

    Uri destination;

    Priority priority;

    DownloadStatusListener listener;

    /** Set by ThinDownloadManager.add. */
    int id;

    /** Set by ThinDownloadManager.cancelAll; the download stops and nothing more is reported. */
    volatile boolean cancelled;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setDestinationURI(Uri destination) {
        this.destination = destination;
        return this;
    }

    /** Kept with the request; every caller asks HIGH, and requests start in the order added. */
    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setDownloadListener(DownloadStatusListener listener) {
        this.listener = listener;
        return this;
    }
}
