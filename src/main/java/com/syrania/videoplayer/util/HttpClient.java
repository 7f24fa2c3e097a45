/*
 * Lazily creates one shared OkHttp client behind a synchronized getter and issues asynchronous GET
 * requests on it. The client uses a 15-second connect timeout and 20-second read and write
 * timeouts.
 */
package com.syrania.videoplayer.util;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class HttpClient {

    public static final MediaType JSON_MEDIA_TYPE
            = MediaType.parse("application/json; charset=utf-8");
    private static HttpClient instance;

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    private OkHttpClient client;

    private HttpClient() {
        client = new OkHttpClient().newBuilder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The request defaults to GET. enqueue returns at once, and OkHttp invokes callback on one of
     * its worker threads, so UI work inside it must be posted to the main thread.
     */
    public final void requestUrl(String url, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url);
        Request request = builder.build();
        client.newCall(request).enqueue(callback);
    }
}
