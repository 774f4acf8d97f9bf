// Stand-in for the app's HTTP wrapper library (net.http), which no registry serves. HttpClient
// sends it with OkHttp.
package net.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import net.http.download.DownloadTask;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request (built with newBuilder()) and, once HttpClient has run it, its result.
 */
public class HttpRequest {
    String url;
    String body;
    final Map<String, String> headers = new LinkedHashMap<>();
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, String> files = new LinkedHashMap<>();
    DownloadTask downloadTask;

    String result;
    String errorMessage;
    boolean success;

    private HttpRequest() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The body of the reply; on a failed request, the body of the error reply or else the reason.
     */
    public String getResult() {
        return result;
    }

    /**
     * Why the request or download failed; null on success.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * The result read as JSON into cls; null when it is empty or cannot be read.
     */
    public <T> T parseResponse(Class<T> cls) {
        try {
            return new Gson().fromJson(result, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static class Builder {
        private final HttpRequest request = new HttpRequest();

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        /**
         * JSON text, sent as the body of a POST.
         */
        public Builder body(String json) {
            request.body = json;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            request.headers.putAll(headers);
            return this;
        }

        /**
         * A query parameter of a GET, or a text part of an upload.
         */
        public Builder addParam(String key, String value) {
            request.params.put(key, value);
            return this;
        }

        /**
         * A file part of an upload.
         */
        public Builder addFile(String field, String path) {
            request.files.put(field, path);
            return this;
        }

        public Builder setDownloadTask(DownloadTask task) {
            request.downloadTask = task;
            return this;
        }

        public HttpRequest build() {
            return request;
        }
    }
}
