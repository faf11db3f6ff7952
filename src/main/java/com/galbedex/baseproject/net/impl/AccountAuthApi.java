/*
 * Sends account login, registration and password-reset requests as form POSTs through
 * DownloadClient. Each method builds the same two-field form from username and password and
 * changes only the endpoint, so login and registration look alike apart from the target. Nothing
 * is returned; the caller's Callback receives the response or failure.
 */
package com.galbedex.baseproject.net.impl;

import android.content.Context;

import com.galbedex.baseproject.dao.impl.BaseDao;
import com.galbedex.baseproject.net.client.DownloadClient;
import com.galbedex.baseproject.net.service.ClientRequester;

import okhttp3.Callback;
import okhttp3.FormBody;

/**
 * 账号注册、登录相关的网络请求
 */
public class AccountAuthApi extends BaseDao implements ClientRequester {
    @Override
    public void requestLogin(Context context, String username, String password, Callback callback) {
        // Field names must match what the server reads; both values go into the form unchanged.
        FormBody body = new FormBody.Builder()
                .add("username", username)
                .add("password", password)
                .build();

        DownloadClient.post("http://test.app-server.example:9183/sm/appuser/loginmobile.html", body, callback);
    }

    @Override
    public void requestRegister(Context context, String username, String password, Callback callback) {
        FormBody body = new FormBody.Builder()
                .add("username", username)
                .add("password", password)
                .build();

        // Same form as login; only the target path differs.
        DownloadClient.post("http://test.app-server.example:9183/sm/appuser/registermobile.html", body, callback);
    }

    @Override
    public void requestPasswordReset(Context context, String username, String password, Callback callback) {
        FormBody body = new FormBody.Builder()
                .add("username", username)
                .add("password", password)
                .build();

        // The password given here is sent in the same field as at login and registration.
        DownloadClient.post("http://test.app-server.example:9183/sm/appuser/backmobile.html", body, callback);
    }
}
