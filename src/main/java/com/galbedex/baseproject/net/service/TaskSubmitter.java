package com.galbedex.baseproject.net.service;

import android.content.Context;

public interface TaskSubmitter {
    void submitTask(Context cxt, int appuserId, int taskId, int appId, okhttp3.Callback responseCallback);

    void submitTaskSimple(Context cxt, int appuserId, int taskId, okhttp3.Callback responseCallback);
}
