package com.galbedex.baseproject.net.service;

import android.content.Context;

public interface ShareRequester {
    void requestShare(Context cxt, okhttp3.Callback responseCallback);

    void requestShareBonus(Context cxt, okhttp3.Callback responseCallback);
}
