package com.galbedex.baseproject.net.service;

import android.content.Context;

public interface PayRequester {
    void requestPayment(Context cxt, int appConfig, int appuserId, int goldCount, int paytestId, okhttp3.Callback responseCallback);

    void requestPaymentWithExtra(Context cxt, int appConfig, int appuserId, int goldCount, okhttp3.Callback responseCallback);

    void requestPaymentSimple(Context cxt, int appConfig, int appuserId, okhttp3.Callback responseCallback);

    void requestPaymentByName(Context cxt, int appConfig, String name, int appuserId, okhttp3.Callback responseCallback);
}
