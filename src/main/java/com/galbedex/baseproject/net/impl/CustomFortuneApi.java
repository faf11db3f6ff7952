/*
 * Sends custom-fortune requests as form POSTs: one to set a user's constellation type and one to
 * fetch a custom fortune by kind and time type.
 */
package com.galbedex.baseproject.net.impl;

import android.content.Context;

import com.galbedex.baseproject.net.client.DownloadClient;
import com.galbedex.baseproject.net.service.CustomFortuneRequester;

import okhttp3.Callback;
import okhttp3.FormBody;

/**
 * 注释：定制运势网络请求
 */
public class CustomFortuneApi implements CustomFortuneRequester {
    @Override
    public void customizeFortune(Context context, int appuserId, int constellationtype, Callback callback) {
        // Values are built with "" + int, giving plain decimal text, so addEncoded has nothing
        // that needs escaping.
        FormBody request = new FormBody.Builder()
                .addEncoded("appuserId", "" + appuserId)
                .addEncoded("constellationtype", "" + constellationtype).build();

        DownloadClient.post("http://test.app-server.example:9183/sm/askquestion/customfortune.html", request, callback);
    }

    @Override
    public void requestCustomFortune(Context context, int appuserid, int kind, int fortuneTimeType, Callback callback) {
        // Same scheme as above: each int becomes decimal text in its own field, here appuserId,
        // kind and fortuneTimeType.
        FormBody body = new FormBody.Builder()
                .addEncoded("appuserId",""+appuserid)
                .addEncoded("kind",""+kind)
                .addEncoded("fortuneTimeType",""+fortuneTimeType).build();
        DownloadClient.post("http://test.app-server.example:9183/sm/askquestion/getcustomfortune.html",body,callback);
    }
}
