/*
 * Declares one operation that deletes all UserFriends rows through the given dao.
 */
package com.galbedex.baseproject.dao.api;

import com.galbedex.baseproject.dao.entity.UserFriends;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public interface UserFriendsDao {

    int deleteAll(Dao<UserFriends, Integer> dao) throws SQLException;
}
