// Stand-in for the app's HTTP wrapper library (net.http), which no registry serves. The real work
// is handed to OkHttp 3; results reach the callers on the main thread.
package net.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.http.callback.DownloadListener;
import net.http.callback.ResponseCallback;
import net.http.download.DownloadTask;
import net.http.interceptor.ResponseInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Sends HttpRequests. A request with a body is a JSON POST, one with files a multipart POST, any
 * other a GET with its params in the query string.
 */
public class HttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** The configuration installed by newBuilder(..).build(), used by getInstance. */
    private static DownloadBuilder defaults = new DownloadBuilder();
    private static HttpClient instance;

    private final OkHttpClient okHttpClient;
    private final String logTag;
    private final List<ResponseInterceptor> interceptors;
    private final String saveDir;
    /** The screen the requests are made for (Activity, Fragment or Context), or null. */
    private final Object owner;

    private HttpClient(DownloadBuilder builder) {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(builder.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(builder.writeTimeout, TimeUnit.SECONDS)
                .build();
        logTag = builder.logTag;
        interceptors = new ArrayList<>(builder.interceptors);
        saveDir = builder.saveDir;
        owner = null;
    }

    private HttpClient(HttpClient shared, Object owner) {
        okHttpClient = shared.okHttpClient;
        logTag = shared.logTag;
        interceptors = shared.interceptors;
        saveDir = shared.saveDir;
        this.owner = owner;
    }

    /**
     * The global configuration, set up once by the application.
     */
    public static DownloadBuilder newBuilder(Context context) {
        return new DownloadBuilder();
    }

    /**
     * A download configuration that starts from the global one.
     */
    public static DownloadBuilder downloadBuilder() {
        return defaults.copy();
    }

    /**
     * The client of the global configuration, for the given owner (Activity, Fragment or Context):
     * once the owner is gone (a destroyed Activity, a Fragment no longer added) its callbacks are
     * not called.
     */
    public static synchronized HttpClient getInstance(Object owner) {
        if (instance == null) {
            instance = new HttpClient(defaults);
        }
        return new HttpClient(instance, owner);
    }

    private boolean ownerGone() {
        if (owner instanceof Activity) {
            return ((Activity) owner).isDestroyed();
        }
        if (owner instanceof androidx.fragment.app.Fragment) {
            return !((androidx.fragment.app.Fragment) owner).isAdded();
        }
        return false;
    }

    public void enqueue(final HttpRequest request, final ResponseCallback callback) {
        Request.Builder builder = new Request.Builder();
        if (request.body != null) {
            builder.url(request.url).post(RequestBody.create(JSON, request.body));
        } else if (!request.files.isEmpty()) {
            builder.url(request.url).post(multipart(request));
        } else {
            HttpUrl.Builder url = HttpUrl.get(request.url).newBuilder();
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            builder.url(url.build());
        }
        final Request okRequest = addHeaders(builder, request).build();
        log(okRequest.method() + " " + okRequest.url() + (request.body != null ? " " + request.body : ""));
        okHttpClient.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(request, false, describe(e), describe(e));
                deliver(request, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try {
                    text = readBody(response);
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                if (response.isSuccessful()) {
                    finish(request, true, text, null);
                } else {
                    String message = text.isEmpty() ? response.code() + " " + response.message() : text;
                    finish(request, false, message, message);
                }
                deliver(request, callback);
            }
        });
    }

    /**
     * Sends the files and params as a multipart POST; the listener gets the upload percent, then
     * onComplete with the server's reply as the result (none after a failure).
     */
    public void upload(final HttpRequest request, final DownloadListener listener) {
        final RequestBody multipart = multipart(request);
        RequestBody counting = new RequestBody() {
            @Override
            public MediaType contentType() {
                return multipart.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return multipart.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counted = Okio.buffer(new ForwardingSink(sink) {
                    private long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        progress(listener, written, total);
                    }
                });
                multipart.writeTo(counted);
                counted.flush();
            }
        };
        final Request okRequest = addHeaders(new Request.Builder().url(request.url).post(counting), request).build();
        log("POST " + okRequest.url() + " files " + request.files.values());
        okHttpClient.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(request, false, null, describe(e));
                complete(listener, request.url, request);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try {
                    text = readBody(response);
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                if (response.isSuccessful()) {
                    finish(request, true, text, null);
                } else {
                    finish(request, false, null, response.code() + " " + response.message());
                }
                complete(listener, request.url, request);
            }
        });
    }

    /**
     * Fetches the request's DownloadTask url into the save directory under the task's file name.
     */
    public void download(final HttpRequest request) {
        final DownloadTask task = request.downloadTask;
        final DownloadListener listener = task.getListener();
        final File file = new File(saveDir, task.getFileName());
        log("GET " + task.getUrl() + " -> " + file);
        okHttpClient.newCall(new Request.Builder().url(task.getUrl()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(request, false, null, describe(e));
                complete(listener, file.getAbsolutePath(), request);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        finish(request, false, null, response.code() + " " + response.message());
                    } else {
                        save(response.body(), file, listener);
                        finish(request, true, null, null);
                    }
                } catch (IOException e) {
                    finish(request, false, null, describe(e));
                } finally {
                    response.close();
                }
                complete(listener, file.getAbsolutePath(), request);
            }
        });
    }

    private void save(ResponseBody body, File file, DownloadListener listener) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        long total = body.contentLength();
        long written = 0;
        byte[] buffer = new byte[8192];
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                written += n;
                progress(listener, written, total);
            }
        } finally {
            out.close();
        }
    }

    private static MultipartBody multipart(HttpRequest request) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            builder.addFormDataPart(param.getKey(), param.getValue());
        }
        for (Map.Entry<String, String> part : request.files.entrySet()) {
            File file = new File(part.getValue());
            builder.addFormDataPart(part.getKey(), file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        return builder.build();
    }

    private static Request.Builder addHeaders(Request.Builder builder, HttpRequest request) {
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }

    private String readBody(Response response) throws IOException {
        try {
            String text = response.body().string();
            log(response.code() + " " + response.request().url() + " " + text);
            return text;
        } finally {
            response.close();
        }
    }

    /** Fills in the result side of the request. */
    private static void finish(HttpRequest request, boolean success, String result, String errorMessage) {
        request.success = success;
        request.result = result;
        request.errorMessage = errorMessage;
    }

    private static String describe(IOException e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    /** On the main thread: the interceptors in order, then the callback. */
    private void deliver(final HttpRequest request, final ResponseCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HttpRequest info = request;
                for (ResponseInterceptor interceptor : interceptors) {
                    info = interceptor.intercept(info);
                }
                if (ownerGone()) {
                    return;
                }
                if (info.isSuccess()) {
                    callback.onSuccess(info);
                } else {
                    callback.onFailure(info);
                }
            }
        });
    }

    private static void progress(final DownloadListener listener, final long done, final long total) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                listener.onProgress(percent, done, total, total > 0 && done >= total);
            }
        });
    }

    private static void complete(final DownloadListener listener, final String path, final HttpRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(path, request);
            }
        });
    }

    private void log(String message) {
        if (logTag != null) {
            Log.d(logTag, message);
        }
    }

    /**
     * Settings of a client, all times in seconds. build() installs them as the global
     * configuration; build(Context) makes a client for downloads.
     */
    public static class DownloadBuilder {
        private int connectTimeout = 10;
        private int readTimeout = 10;
        private int writeTimeout = 10;
        private String logTag;
        private final List<ResponseInterceptor> interceptors = new ArrayList<>();
        private String saveDir;

        private DownloadBuilder copy() {
            DownloadBuilder copy = new DownloadBuilder();
            copy.connectTimeout = connectTimeout;
            copy.readTimeout = readTimeout;
            copy.writeTimeout = writeTimeout;
            copy.logTag = logTag;
            copy.interceptors.addAll(interceptors);
            return copy;
        }

        public void connectTimeout(int seconds) {
            connectTimeout = seconds;
        }

        public void readTimeout(int seconds) {
            readTimeout = seconds;
        }

        public void writeTimeout(int seconds) {
            writeTimeout = seconds;
        }

        public void logTag(String tag) {
            logTag = tag;
        }

        public void addInterceptor(ResponseInterceptor interceptor) {
            interceptors.add(interceptor);
        }

        /** Connect, read and write timeout at once. */
        public void setTimeout(int seconds) {
            connectTimeout = seconds;
            readTimeout = seconds;
            writeTimeout = seconds;
        }

        public void setSaveDir(String dir) {
            saveDir = dir;
        }

        public HttpClient build() {
            synchronized (HttpClient.class) {
                defaults = copy();
                instance = new HttpClient(defaults);
                return instance;
            }
        }

        public HttpClient build(Context context) {
            return new HttpClient(this);
        }
    }
}
