package com.galbedex.baseproject.net.service;

import android.content.Context;

public interface TaskSubmitter {
    void submitTask(Context cxt, int appuserId, int taskId, int appId, okhttp3.f responseCallback);

    void submitTaskSimple(Context cxt, int appuserId, int taskId, okhttp3.f responseCallback);
}
