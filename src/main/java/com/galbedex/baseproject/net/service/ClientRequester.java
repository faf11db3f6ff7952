/*
 * Declares login, registration and password-reset requests, each taking a username and password
 * and reporting through an OkHttp callback, and also inherits DaoBase's members.
 */
package com.galbedex.baseproject.net.service;

import android.content.Context;

import com.galbedex.baseproject.dao.api.DaoBase;

public interface ClientRequester extends DaoBase{

    void requestLogin(Context cxt, String username, String password, okhttp3.Callback responseCallback);

    void requestRegister(Context cxt, String username, String password, okhttp3.Callback responseCallback);

    void requestPasswordReset(Context cxt, String username, String password, okhttp3.Callback responseCallback);

}
