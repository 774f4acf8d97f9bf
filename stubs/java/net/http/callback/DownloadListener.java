// Stand-in for the app's HTTP wrapper library (net.http), which no registry serves.
package net.http.callback;

import net.http.HttpRequest;

/**
 * Progress and end of a download or an upload, called on the main thread. percent runs 0..100;
 * onComplete comes once, with isSuccess()/getErrorMessage() set on the request.
 */
public interface DownloadListener {
    void onProgress(int percent, long bytesSoFar, long total, boolean done);

    void onComplete(String path, HttpRequest request);
}
