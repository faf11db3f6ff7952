package com.galbedex.baseproject.net.service;

import android.content.Context;

import com.galbedex.baseproject.dao.base.SmDbOpenHelper;
import com.galbedex.baseproject.dao.entity.TestUser;

import java.util.List;

public interface TestUserStore {
    List<TestUser> findTestUsers(int appuserId);

    void requestTestUsers(int appuserId, int page, int pageSize, okhttp3.Callback responseCallback);

    void requestTestUserSync(Context cxt, int appuserId, int page, okhttp3.Callback responseCallback);

    void requestTestUserUpdate(Context cxt, int appuserId, String author, String birthday, String constellation, String placeOfBirth, int seconds, okhttp3.Callback responseCallback);

    void saveTestUser(SmDbOpenHelper db, TestUser user);

    void deleteTestUser(SmDbOpenHelper db, int appuserId);

    boolean isTestUserValid(TestUser user);

    boolean isTestUserPresent(TestUser user);

}
