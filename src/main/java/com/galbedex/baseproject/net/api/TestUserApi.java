/*
 * Declares the test-user operations: four calls that report their results through an OkHttp
 * Callback, and local-storage methods that return their results directly. The save and remove
 * methods take the database helper from the caller, and remove identifies the record by its id
 * alone.
 */
package com.galbedex.baseproject.net.api;

import android.content.Context;

import com.galbedex.baseproject.dao.base.SmDbOpenHelper;
import com.galbedex.baseproject.dao.entity.TestUser;

import java.util.List;

import okhttp3.Callback;

/**
 * 【测试人】网络与本地存储接口
 */
public interface TestUserApi {

    void requestTestUsers(int appuserId, int page, int contentType, Callback callback);

    void addTestUser(Context context, int appuserId, String realname, String sex, String birthtime,
                     String birthaddress, int contentType, Callback callback);

    void deleteTestUser(Context context, int appuserId, Integer testuserid, Callback callback);

    List<TestUser> getLocalTestUsers(int appuserId);

    boolean addLocalTestUser(TestUser testUser);

    boolean deleteLocalTestUser(TestUser testUser);

    void saveLocalTestUser(SmDbOpenHelper helper, TestUser testUser);

    void removeLocalTestUser(SmDbOpenHelper helper, int testuserid);
}
