// Stand-in for the coolerfall download manager (not served): callbacks of one download.
package com.coolerfall.download;

/** All methods are called on the main thread. */
public class DownloadCallback {
    public void onStart(int downloadId, long totalBytes) {
    }

    public void onRetry(int downloadId) {
    }

    public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
    }

    public void onSuccess(int downloadId, String filePath) {
    }

    public void onFailure(int downloadId, int statusCode, String errMsg) {
    }
}
