// Stand-in for the app's HTTP wrapper library (net.http), which no registry serves.
package net.http.download;

import net.http.callback.DownloadListener;

/**
 * A file to fetch: the url, the file name it is saved under (in the client's save directory) and
 * the listener told of its progress.
 */
public class DownloadTask {
    private final String url;
    private final String fileName;
    private final DownloadListener listener;

    public DownloadTask(String url, String fileName, DownloadListener listener) {
        this.url = url;
        this.fileName = fileName;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public DownloadListener getListener() {
        return listener;
    }
}
