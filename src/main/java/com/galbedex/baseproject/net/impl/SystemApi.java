/*
 * Fetches system data: the login names by a GET with no body, and master-appraisal news by a POST
 * whose form is empty.
 */
package com.galbedex.baseproject.net.impl;

import android.content.Context;

import com.galbedex.baseproject.net.client.DownloadClient;
import com.galbedex.baseproject.net.service.SystemRequester;

import okhttp3.Callback;
import okhttp3.FormBody;

public class SystemApi implements SystemRequester {
    @Override
    public void requestLoginNames(Context context, Callback callback) {
        String url = "http://test.app-server.example/sm/and_clt_syspar.html?doAction=getDefaultValue&pmky=login_getNames";
        DownloadClient.get(url, callback);
    }

    @Override
    public void requestMasterAppraiseNews(Context context, Callback callback) {
        // An empty form still makes this a POST; all the request detail sits in the query string.
        FormBody body = new FormBody.Builder().build();
        String url = "http://test.app-server.example:9183/sm/and_clt_userDo.html?doAction=getMasterAppraiseNews";
        DownloadClient.post(url, body, callback);
    }
}
