/*
 * Clears the UserFriends table. The delete builder has no where clause, so every row is deleted
 * and their count is returned.
 */
package com.galbedex.baseproject.dao.impl;

import com.galbedex.baseproject.dao.api.UserFriendsDao;
import com.galbedex.baseproject.dao.entity.UserFriends;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class UserFriendsDaoImpl implements UserFriendsDao {

    @Override
    public int deleteAll(Dao<UserFriends, Integer> dao) throws SQLException {
        return dao.deleteBuilder().delete();
    }
}
