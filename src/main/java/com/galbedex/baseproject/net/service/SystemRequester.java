/*
 * Contract for two requests that take no user id, login names and master appraise news, each
 * answered through an okhttp3.Callback.
 */
package com.galbedex.baseproject.net.service;

import android.content.Context;

public interface SystemRequester {
    void requestLoginNames(Context cxt, okhttp3.Callback responseCallback);

    void requestMasterAppraiseNews(Context cxt, okhttp3.Callback responseCallback);
}
