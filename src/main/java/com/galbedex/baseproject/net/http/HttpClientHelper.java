/*
 * Uploads a local file by building a multipart form body with a single part named file and posting
 * it through the shared DownloadClient.
 */
package com.galbedex.baseproject.net.http;

import android.content.Context;

import com.galbedex.baseproject.net.client.DownloadClient;

import java.io.File;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 文件上传
 */
public class HttpClientHelper {

    private final Context context;

    public HttpClientHelper(Context context) {
        // Keeps the application Context instead of the given one, so an Activity passed in is not
        // retained.
        this.context = context.getApplicationContext();
    }

    /**
     * 说明：把本地文件以 multipart 表单（字段 file）post 到url
     */
    public void upload(String url, String filePath, Callback callback) {
        DownloadClient.post(url, createBody(filePath), callback);
    }

    public static RequestBody createBody(String filePath) {
        // The file is not read here; okhttp reads it when it writes the request body, so a missing
        // file surfaces as a failure on the callback.
        File file = new File(filePath);
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
    }
}
