package com.galbedex.baseproject.net.service;

import android.content.Context;

public interface RequestSender {
    void sendRequest(Context cxt, int appConfig, okhttp3.Callback responseCallback, int memoryThresholdBytes);
}
