// Stand-in for the coolerfall download manager (not served): downloads over HTTP into the
// destination file on a background thread and reports to the request's callback on the main thread.
package com.coolerfall.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Starts the download at once; returns its id. */
    public int add(final DownloadRequest request) {
        // Each add starts its own thread at once, with no limit on how many run together, unlike
        // the library, which queues requests on a pool of limited size.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(request);
            }
        }).start();
        return request.downloadId;
    }

    private void download(final DownloadRequest r) {
        final int id = r.downloadId;
        final DownloadCallback cb = r.callback;
        File dest = new File(r.destFilePath);
        File tmp = new File(r.destFilePath + ".tmp");
        int status = 0;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(r.url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            status = conn.getResponseCode();
            // This stub makes one attempt only: onRetry is never called, while the library retries
            // a failed download before it reports the failure.
            if (status / 100 != 2) {
                fail(cb, id, status, "HTTP " + status);
                conn.disconnect();
                return;
            }
            final long total = conn.getContentLength();
            main.post(new Runnable() {
                @Override
                public void run() {
                    cb.onStart(id, total);
                }
            });
            if (dest.getParentFile() != null)
                dest.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                long written = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    written += n;
                    final long done = written;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onProgress(id, done, total);
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            if (dest.exists())
                dest.delete();
            if (!tmp.renameTo(dest)) {
                fail(cb, id, status, "cannot write " + dest);
                return;
            }
            final String path = dest.getAbsolutePath();
            main.post(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess(id, path);
                }
            });
        } catch (Exception e) {
            tmp.delete();
            fail(cb, id, status, String.valueOf(e.getMessage()));
        }
    }

    private void fail(final DownloadCallback cb, final int id, final int status, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                cb.onFailure(id, status, msg);
            }
        });
    }
}
