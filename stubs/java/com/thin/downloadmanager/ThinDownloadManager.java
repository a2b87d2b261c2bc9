package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for ThinDownloadManager: fetches each request's URI to its destination file on one of
 * threadCount worker threads and tells the request's listener on the main thread.
 */
public class ThinDownloadManager {

    private final ThreadPoolExecutor executor;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Set<DownloadRequest> pending = new HashSet<>();

    private int lastId;

    public ThinDownloadManager(int threadCount) {
        executor = new ThreadPoolExecutor(threadCount, threadCount, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable runnable) {
                        Thread thread = new Thread(runnable, "ThinDownloadManager");
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        executor.allowCoreThreadTimeOut(true);
    }

    /** Queues the download and returns its id, which the listener's calls carry. */
    public int add(final DownloadRequest request) {
        synchronized (pending) {
            request.id = ++lastId;
            pending.add(request);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(request);
            }
        });
        return request.id;
    }

    /** Stops every queued and running download; their listeners hear nothing more. */
    public void cancelAll() {
        synchronized (pending) {
            for (DownloadRequest request : pending) {
                request.cancelled = true;
            }
            pending.clear();
        }
    }

    private void download(DownloadRequest request) {
        if (request.cancelled) {
            return;
        }
        File file = new File(request.destination.getPath());
        boolean writing = false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                failed(request, status, "HTTP " + status + " " + connection.getResponseMessage());
                return;
            }
            long total = connection.getContentLengthLong();
            File folder = file.getParentFile();
            if (folder != null) {
                folder.mkdirs();
            }
            long done = 0;
            int lastProgress = -1;
            writing = true;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (request.cancelled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0 && (int) (done * 100 / total) != lastProgress) {
                        lastProgress = (int) (done * 100 / total);
                        progress(request, total, done, lastProgress);
                    }
                }
            }
            if (request.cancelled) {
                file.delete();
                return;
            }
            completed(request);
        } catch (IOException e) {
            if (writing) {
                file.delete();
            }
            failed(request, 0, String.valueOf(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Takes a finished download off the pending set; false when it was cancelled meanwhile. */
    private boolean finish(DownloadRequest request) {
        synchronized (pending) {
            return pending.remove(request);
        }
    }

    private void progress(final DownloadRequest request, final long total, final long done,
                          final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.cancelled) {
                    request.listener.onProgress(request.id, total, done, progress);
                }
            }
        });
    }

    private void completed(final DownloadRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (finish(request)) {
                    request.listener.onDownloadComplete(request.id);
                }
            }
        });
    }

    private void failed(final DownloadRequest request, final int status, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (finish(request)) {
                    request.listener.onDownloadFailed(request.id, status, message);
                }
            }
        });
    }
}
