/*
 * Requests one page of headline items with a form POST whose result arrives through the Callback.
 */
package com.galbedex.baseproject.net.impl;

import android.content.Context;

import com.galbedex.baseproject.net.client.DownloadClient;
import com.galbedex.baseproject.net.service.HeadlinesRequester;

import okhttp3.Callback;
import okhttp3.FormBody;

/**
 * 注释：说明内容相关的网络请求
 */
public class ConsultNewsApi implements HeadlinesRequester {
    @Override
    public void requestHeadlines(Context context, int userId, Callback callback, int page) {
        FormBody.Builder builder = new FormBody.Builder();
        // A userId of 0 leaves appuserId out of the form, so the request is made without a user.
        if (userId != 0) {
            builder = builder.addEncoded("appuserId", "" + userId);
        }
        // addEncoded adds values as they are without encoding them, which works here because
        // decimal integers need no escaping.
        builder.addEncoded("page", "" + page);
        DownloadClient.post("http://test.app-server.example:9183/sm/askquestion/zixuntoutiao.html", builder.build(), callback);
    }
}
