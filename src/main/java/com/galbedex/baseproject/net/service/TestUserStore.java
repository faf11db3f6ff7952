/*
 * Declares how test users are handled both remotely and locally. The server calls that list, add
 * and delete them report through OkHttp callbacks, while the other methods read, save or delete
 * TestUser rows, either through a SmDbOpenHelper or directly.
 */
package com.galbedex.baseproject.net.service;

import android.content.Context;

import com.galbedex.baseproject.dao.base.SmDbOpenHelper;
import com.galbedex.baseproject.dao.entity.TestUser;

import java.util.List;

public interface TestUserStore {
    List<TestUser> findTestUsers(int appuserId);

    void requestTestUsers(int appuserId, int page, int contentType, okhttp3.Callback responseCallback);

    void requestTestUserDelete(Context cxt, int appuserId, int testuserid, okhttp3.Callback responseCallback);

    void requestTestUserAdd(Context cxt, int appuserId, String realname, String sex, String birthtime, String birthaddress, int contentType, okhttp3.Callback responseCallback);

    void saveTestUser(SmDbOpenHelper db, TestUser user);

    void deleteTestUser(SmDbOpenHelper db, int testuserid);

    boolean insertLocalTestUser(TestUser user);

    boolean deleteLocalTestUser(TestUser user);

}
