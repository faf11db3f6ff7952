/*
 * Holds an optional entity Dao for update and implements the DaoBase user-row operations, which
 * ignore that field and use the UserSystem Dao given to each call. updateUserSystem reads the
 * stored user through getUserSystem, overwrites its point counts from a string array and writes it
 * back.
 */
package com.galbedex.baseproject.dao.impl;

import android.content.Context;

import com.galbedex.baseproject.dao.GenericDao;
import com.galbedex.baseproject.dao.api.DaoBase;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * Base of the data services: the user-row operations of DaoBase, and when made with a dao, the
 * update of one entity table.
 */
public class BaseDao<T, ID> implements DaoBase {
    /**
     * Set only by the one-argument constructor, and update depends on it.
     */
    private Dao<T, ?> dao;

    public BaseDao() {
    }

    public BaseDao(Dao<T, ?> dao) {
        this.dao = dao;
    }

    public int update(T t) throws SQLException {
        return dao.update(t);
    }

    @Override
    public UserSystem getUserSystem(Dao<UserSystem, Integer> dao, Context context) throws SQLException {
        List<UserSystem> list = new GenericDao<UserSystem>(dao).queryAll();
        // A null list gives null; otherwise the first row is returned, so the table is read as
        // holding one user.
        return list == null ? null : list.get(0);
    }

    @Override
    public UserSystem updateUserSystem(Context context, String[] userPoints, Dao<UserSystem, Integer> dao) throws SQLException {
        UserSystem userSystem = getUserSystem(dao, context);
        if (userSystem != null) {
            // Entries are trimmed, then parsed. At least two are needed. For example, {"120"," 5
            // ","300","180"} sets points 120, progold 5, total 300 and used 180, while three
            // entries apply only the first two.
            userSystem.setUserPoints(Long.parseLong(userPoints[0].trim()));
            userSystem.setProgold(Integer.parseInt(userPoints[1].trim()));
            if (userPoints.length > 3) {
                userSystem.setTotalPoints(Long.parseLong(userPoints[2].trim()));
                userSystem.setHadUsePoints(Long.parseLong(userPoints[3].trim()));
            }
            dao.update(userSystem);
        }
        return userSystem;
    }
}
