/*
 * Handles test-user records on two sides. It sends form posts to the server to add a user, delete
 * one or fetch a page of the list, and the replies go to the given okhttp Callback. It also finds,
 * inserts and deletes rows locally. Local access takes two routes: the find, insert and
 * delete-local methods use a MyBaseDao keyed by column names, while the other two use the helper's
 * Dao wrapped in GenericDao. That second route prints and swallows any SQLException.
 */
package com.galbedex.baseproject.net.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.galbedex.baseproject.dao.GenericDao;
import com.galbedex.baseproject.dao.base.MyBaseDao;
import com.galbedex.baseproject.dao.base.SmDbOpenHelper;
import com.galbedex.baseproject.dao.entity.TestUser;
import com.galbedex.baseproject.net.client.DownloadClient;
import com.galbedex.baseproject.net.service.TestUserStore;

import java.sql.SQLException;
import java.util.List;

import okhttp3.Callback;
import okhttp3.FormBody;

/**
 * 【测试人】模块网络请求
 */
public class TestUserService implements TestUserStore {
    @Override
    public void requestTestUserAdd(Context context, int userid,
                                      String testusername, String sex,
                                      String birthtime, String shenglishi,
                                      int contentType, Callback callback) {
        // String.valueOf turns a null argument into the text "null", so a missing name or birth
        // field is sent as that word. The shenglishi value goes out under the key birthaddress.
        FormBody request = new FormBody.Builder()
                .add("appuserId", String.valueOf(userid))
                .add("realname", String.valueOf(testusername))
                .add("sex", String.valueOf(sex))
                .add("birthtime", String.valueOf(birthtime))
                .add("birthaddress", String.valueOf(shenglishi))
                .build();
        if (contentType == 0) {
            DownloadClient.post("http://test.app-server.example:9183/sm/testuser/addtestuser.html", request, callback);
        } else {
            DownloadClient.post("http://test.app-server.example:9183/sm/testuser/addtestuser.html", request, callback);
        }
    }

    @Override
    public void requestTestUserDelete(Context context, int userid, int testuserid, Callback callback) {
        FormBody request = new FormBody.Builder()
                .add("appuserId", String.valueOf(userid))
                .add("testuserid", String.valueOf(testuserid))
                .build();

        // The server identifies the record by testuserid together with the owning appuserId.
        DownloadClient.post("http://test.app-server.example:9183/sm/testuser/deletetestuser.html", request, callback);
    }

    @Override
    public void requestTestUsers(int userid, int page, int contentType, Callback callback) {
        FormBody request = new FormBody.Builder()
                .add("appuserId", String.valueOf(userid))
                .add("page", String.valueOf(page))
                .build();

        if (contentType == 0) {
            DownloadClient.post("http://test.app-server.example:9183/sm/testuser/testuserlist.html", request, callback);
        } else {
            DownloadClient.post("http://test.app-server.example:9183/sm/testuser/testuserlist.html", request, callback);
        }

    }

    @Override
    public List<TestUser> findTestUsers(int userid) {
        // Returns only the rows whose appuserid column equals userid.
        return new MyBaseDao<>().queryForEq(TestUser.class, "appuserid", userid);
    }

    @Override
    public boolean insertLocalTestUser(TestUser testUser) {
        // Returns true only when exactly one row was created; any other count, such as 0, gives
        // false.
        return 1 == new MyBaseDao<>().create(testUser);
    }

    @Override
    public boolean deleteLocalTestUser(TestUser testUser) {
        // Matches the local id column, whereas deleteTestUser below matches the server-side
        // testuserid column.
        return new MyBaseDao<>().deleteForEq(TestUser.class, "id", testUser.getId());
    }

    @Override
    public void deleteTestUser(SmDbOpenHelper helper, int testuserid) {
        try {
            // A SQLException raised in this block is printed and not rethrown, so the caller
            // cannot tell whether the row was removed.
            Dao<TestUser, Integer> dao = helper.getTestUserDao();
            GenericDao<TestUser> easyDao = new GenericDao<TestUser>(dao);
            // Every row whose testuserid column matches is removed.
            easyDao.deleteByField("testuserid", String.valueOf(testuserid));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveTestUser(SmDbOpenHelper helper, TestUser element) {
        try {
            // As in deleteTestUser, a SQLException here is only printed, so a failed save still
            // returns normally.
            Dao<TestUser, Integer> dao = helper.getTestUserDao();
            GenericDao<TestUser> easyDao = new GenericDao<TestUser>(dao);
            easyDao.insert(element);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
