/*
 * Contract for requesting a user's fortune and for customizing it by constellation type, with
 * replies delivered to an okhttp3.Callback.
 */
package com.galbedex.baseproject.net.service;

import android.content.Context;

public interface CustomFortuneRequester {
    void requestCustomFortune(Context cxt, int appuserId, int kind, int fortuneTimeType, okhttp3.Callback responseCallback);

    void customizeFortune(Context cxt, int appuserId, int constellationType, okhttp3.Callback responseCallback);
}
