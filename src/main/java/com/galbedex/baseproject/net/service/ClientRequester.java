package com.galbedex.baseproject.net.service;

import android.content.Context;

import com.galbedex.baseproject.dao.access.DaoBase;

public interface ClientRequester extends DaoBase{

    void requestLogin(Context cxt, String userId, String author, okhttp3.f responseCallback);

    void requestRegister(Context cxt, String account, String password, okhttp3.f responseCallback);

    void requestPasswordReset(Context cxt, String account, String oldPassword, okhttp3.f responseCallback);

}
