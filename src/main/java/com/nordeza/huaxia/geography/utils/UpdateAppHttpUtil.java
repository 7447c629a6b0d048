/*
 * Implements the update library's HttpManager on OkHttp. asyncGet and asyncPost build a request
 * and pass it to enqueueText, which reads the whole reply as a string, while download streams the
 * body to a file. OkHttp runs each call on its own threads. Every outcome is posted through
 * mainHandler: success, an HTTP failure, an IO error or a URL that cannot be parsed. Callbacks
 * therefore always run on the main looper, in the order they were posted. The static client and
 * the handler are the only state.
 */
package com.nordeza.huaxia.geography.utils;

import android.os.Handler;
import android.os.Looper;

import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The update manager's network, on OkHttp. Every callback is delivered on the main thread, so
 * the update callbacks may show dialogs directly.
 */
public class UpdateAppHttpUtil implements HttpManager {

    /**
     * One client serves all instances, so connections and threads are pooled across calls. The
     * 60-second read timeout limits the wait between reads, not the length of a whole download.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * GET with the params added to the query string.
     */
    @Override
    public void asyncGet(String url, Map<String, String> params, final Callback callBack) {
        // HttpUrl.parse returns null rather than throwing on input it cannot read. A bad URL
        // therefore reaches the caller as an onError on the main thread, not as an exception.
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            postError(callBack, "bad url: " + url);
            return;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        enqueueText(new Request.Builder().url(builder.build()).build(), callBack);
    }

    /**
     * POST with the params as a form body.
     */
    @Override
    public void asyncPost(String url, Map<String, String> params, final Callback callBack) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        Request request;
        // Request.Builder.url(String) throws IllegalArgumentException for a URL it cannot parse.
        // Catching it here reports the problem through onError, as the null check in asyncGet
        // does.
        try {
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            postError(callBack, e.getMessage());
            return;
        }
        enqueueText(request, callBack);
    }

    /**
     * Streams url into path/fileName, reporting progress as it goes.
     */
    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            postFileError(callback, e.getMessage());
            return;
        }
        final File file = new File(path, fileName);
        // onBefore is posted before the call is enqueued. It therefore always comes first in the
        // main thread's queue, ahead of any progress, error or response posted later from the
        // network thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore();
            }
        });
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFileError(callback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // A non-2xx status, or a missing body, is reported as for example "HTTP 404", and
                // no file is opened. The response is closed here because this path returns before
                // the try and its finally.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    postFileError(callback, "HTTP " + response.code());
                    return;
                }
                // contentLength is -1 when the server sends no length. In that case no progress is
                // ever posted, only the final onResponse.
                final long total = body.contentLength();
                InputStream in = null;
                OutputStream out = null;
                try {
                    File parent = file.getParentFile();
                    // Missing directories along path are created first, because FileOutputStream
                    // cannot create them. It would throw instead, and that would end in the catch
                    // below as an onError.
                    if (parent != null && !parent.isDirectory()) {
                        parent.mkdirs();
                    }
                    in = body.byteStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastPercent = -1;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // Progress is posted only when the whole percent changes, so at most 101
                        // updates reach the main thread however many 8 KB chunks arrive. With
                        // total 1,000,000, the first chunk gives 0.008, which is 0% and is posted
                        // because lastPercent starts at -1. The second chunk gives 0.016, which is
                        // 1% and is posted too.
                        if (total > 0) {
                            final float progress = done / (float) total;
                            int percent = (int) (progress * 100);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onProgress(progress, total);
                                    }
                                });
                            }
                        }
                    }
                    out.flush();
                } catch (IOException e) {
                    // After a read or write failure, onError is posted and the return skips
                    // onResponse. The finally still closes the streams and the response first.
                    postFileError(callback, e.getMessage());
                    return;
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException ignored) {
                    }
                    response.close();
                }
                // This is posted after every progress runnable, so the last onProgress is
                // delivered before onResponse. That last update is 100% when contentLength matched
                // the bytes read.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(file);
                    }
                });
            }
        });
    }

    /**
     * Shared by asyncGet and asyncPost. body.string() reads the whole reply on the OkHttp thread,
     * and only the finished text is posted. The finally closes the response on every path,
     * including the early return for a non-success status.
     */
    private void enqueueText(Request request, final Callback callBack) {
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callBack, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        postError(callBack, "HTTP " + response.code());
                        return;
                    }
                    final String text = body.string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(text);
                        }
                    });
                } catch (IOException e) {
                    postError(callBack, e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * There are two posters because Callback and FileCallback are separate interfaces, each with
     * its own onError.
     */
    private void postError(final Callback callBack, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(error);
            }
        });
    }

    private void postFileError(final FileCallback callback, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }
}
