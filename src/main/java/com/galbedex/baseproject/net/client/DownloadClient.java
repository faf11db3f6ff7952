/*
 * Holds one lazily built OkHttpClient that every request method uses. The async get and post
 * enqueue on okhttp's dispatcher and hand results to the given Callback. The blocking get and
 * download return the Response to the caller.
 */
package com.galbedex.baseproject.net.client;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 全局唯一的OkHttpClient，所有get/post/下载请求都经过这里
 */
public class DownloadClient {

    /**
     * Null until getClient first runs; every request method reaches the client through getClient
     * rather than this field.
     */
    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        // The second null check inside the lock stops two threads that both saw null from building
        // two clients. The timeouts are 15 s to connect and 30 s to read and write.
        if (client == null) {
            synchronized (DownloadClient.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    /**
     * 请求参数的容器
     */
    public static Map<String, String> createParams() {
        // Each call returns a new empty map, and getParams does the same, so callers never share
        // one map.
        return new HashMap<>();
    }

    public static Map<String, String> getParams() {
        return createParams();
    }

    /**
     * 异步get
     */
    public static void get(String url, Callback callback) {
        getClient().newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    /**
     * 同步get，在子线程调用
     */
    public static Response get(String url) throws IOException {
        // Blocks until the headers arrive. The caller must read or close the Response, and must
        // not call this on the main thread, where Android forbids network access.
        return getClient().newCall(new Request.Builder().url(url).build()).execute();
    }

    /**
     * 异步post
     */
    public static void post(String url, RequestBody body, Callback callback) {
        getClient().newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }

    /**
     * 同步下载文件，返回的response由调用者读取body
     */
    public static Response download(String url) throws IOException {
        // Identical to the blocking get; the caller reads the file's bytes from the returned body.
        return get(url);
    }
}
