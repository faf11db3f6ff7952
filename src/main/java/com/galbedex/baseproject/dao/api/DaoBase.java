package com.galbedex.baseproject.dao.api;

import android.content.Context;

import com.galbedex.baseproject.dao.entity.UserSystem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Local access to the logged-in user row.
 */
public interface DaoBase {

    /**
     * The stored user, or null when none is stored.
     */
    UserSystem getUserSystem(Dao<UserSystem, Integer> dao, Context context) throws SQLException;

    /**
     * Writes the refreshed point values (userPoints#progold#totalPoints#hadUsePoints) into the
     * stored user and returns it.
     */
    UserSystem updateUserSystem(Context context, String[] userPoints, Dao<UserSystem, Integer> dao) throws SQLException;
}
